package com.obrovia.aro.model;

/**
 * One ad as the lists, My Ads and Product_detail read it. The title that search matches is the
 * description, since that is what each card shows as its title.
 */
public class Main_Vert {
    public String descrip_vert_model, location_vert_model, name_vert_model, type_vert_model, contact_vert_model;
    public int price_vert_models, id_vert_model;
    public String image_vert_model, image_vert_model1, image_vert_model2;
    public String status_vert_model;
    String itemId;

    public String getTitle_vert_model() {
        return descrip_vert_model;
    }

    public String getImage_vert_model() {
        return image_vert_model;
    }

    public void setImage_vert_model(String image_vert_model) {
        this.image_vert_model = image_vert_model;
    }

    public void setImage_vert_model1(String image_vert_model1) {
        this.image_vert_model1 = image_vert_model1;
    }

    public void setImage_vert_model2(String image_vert_model2) {
        this.image_vert_model2 = image_vert_model2;
    }

    public String getStatus_vert_model() {
        return status_vert_model;
    }

    public void setStatus_vert_model(String status_vert_model) {
        this.status_vert_model = status_vert_model;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
