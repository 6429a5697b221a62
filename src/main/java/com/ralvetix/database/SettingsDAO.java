/*
 * Declares the settings read, update and query operations with no Room annotations, so each
 * method's behaviour comes from the implementing class.
 */
package com.ralvetix.database;

import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

public interface SettingsDAO {
    Settings getAllSetting();

    void unsetDataFetched();

    void setUserSynced();

    void updateSettingInformation(Settings settings);

    int getRoaming();


    String getNetworkMode();

    List<Settings> execSettingQuery(SupportSQLiteQuery query);
    
}
