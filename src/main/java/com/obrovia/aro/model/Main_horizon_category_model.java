package com.obrovia.aro.model;

/**
 * One category tile: its drawable resource id, its title and the id that picks its screen.
 */
public class Main_horizon_category_model {
    int image_horizon_model;
    String title_horizon_model;
    int id;

    public int getImage_horizon_model() {
        return image_horizon_model;
    }

    public void setImage_horizon_model(int image_horizon_model) {
        this.image_horizon_model = image_horizon_model;
    }

    public String getTitle_horizon_model() {
        return title_horizon_model;
    }

    public void setTitle_horizon_model(String title_horizon_model) {
        this.title_horizon_model = title_horizon_model;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
