package com.obrovia.aro.model;

import java.util.ArrayList;

/**
 * One row of the main screen's vertical list. Type 0 is a row holding the horizontal category strip.
 */
public class Main_category_model {
    public int type;
    public ArrayList<Main_horizon_category_model> horizon_main_modelclass_list;

    public Main_category_model(int type) {
        this.type = type;
    }
}
