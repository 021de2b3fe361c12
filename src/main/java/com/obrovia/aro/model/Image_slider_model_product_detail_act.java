package com.obrovia.aro.model;

/**
 * One page of Product_detail's image slider: the image's URL.
 */
public class Image_slider_model_product_detail_act {
    public String image_slide;

    public void setImage_slide(String image_slide) {
        this.image_slide = image_slide;
    }
}
