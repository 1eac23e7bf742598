package com.daltaria.controller.minthelper;

/**
 * App-wide holder for the name of the printer the user chose to connect to. The name is kept in
 * memory only and is lost when the process ends.
 */
public class DataManager {
    private static DataManager instance;
    private String btName;

    private DataManager() {
    }

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public void setBtName(String btName) {
        this.btName = btName;
    }
}
