/*
 * Holds the single settings record of the Room table settings and turns it into a React Native
 * bridge map. Room fills the private fields through the get/set pairs. isUploadEnabled and
 * allowLargeFilesOnWifiOnly read int flags as booleans. toMap copies the values into a WritableMap
 * for JavaScript, and toString gives a shorter log line.
 */
package com.ralvetix.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

@Entity(tableName = "settings")
public class Settings{
    /**
     * The primary key has no autoGenerate, so the caller chooses it; an id that is never set is 0,
     * and two objects both left at 0 use the same key.
     */
    @PrimaryKey
    private int id;
    /**
     * These flags are stored as ints; only the two boolean helpers below interpret them, and they
     * treat 1 alone as true.
     */
    private int roamingEnabled, userSynced, dataFetchedForSync, contactSync, uploadEnabled, troubleshootEnabled, allowLargeFilesOnWifiOnly;
    /**
     * These double columns are sent to JavaScript unchanged by toMap through putDouble.
     */
    private double uploadStatusLastUpdatedOn, lastUploadedFileDate;
    /**
     * Folders are held in one string, so any list structure inside it is up to the code that
     * writes and reads it.
     */
    private String userId, networkMode, folders;
    /**
     * The schedule values are stored as strings, and this class neither parses nor validates them.
     */
    private String scheduleStartFrom, scheduleInterval;
    /**
     * There is no range check, so any int, including negative values, is stored and sent as given.
     */
    private int batteryLimit;

    public int getId() { return id; }
 
    public void setId(int id) { this.id = id; }

    public String getScheduleStartFrom() {
        return scheduleStartFrom;
    }

    public void setScheduleStartFrom(String scheduleStartFrom) { this.scheduleStartFrom = scheduleStartFrom; }

    public String getScheduleInterval() {
        return scheduleInterval;
    }

    public void setScheduleInterval(String scheduleInterval) {
        this.scheduleInterval = scheduleInterval;
    }

    public int getBatteryLimit() {
        return batteryLimit;
    }

    public void setBatteryLimit(int batteryLimit) {
        this.batteryLimit = batteryLimit;
    }

    public int getRoamingEnabled() {
        return roamingEnabled;
     }
 
     public void setRoamingEnabled(int roamingEnabled) {
        this.roamingEnabled = roamingEnabled;
    }

    public int getContactSync() {
        return contactSync;
    }

    public void setContactSync(int contactSync) {
        this.contactSync = contactSync;
    }

    public String getNetworkMode() {
        return networkMode;
    }

    public void setNetworkMode(String networkMode) {
        this.networkMode = networkMode;
    }

    public String getFolders() {
        return folders;
    }

    public void setFolders(String folders) {
        this.folders = folders;
    }

    public int getUploadEnabled() {
        return uploadEnabled;
    }

    public void setUploadEnabled(int uploadEnabled) {
        this.uploadEnabled = uploadEnabled;
    }

    public int getTroubleshootEnabled() {
        return troubleshootEnabled;
    }

    public void setTroubleshootEnabled(int troubleshootEnabled) {
        this.troubleshootEnabled = troubleshootEnabled;
    }

    public int getUserSynced() {
        return userSynced;
    }

    public void setUserSynced(int userSynced) {
        this.userSynced = userSynced;
    }

    public int getDataFetchedForSync() {
        return dataFetchedForSync;
    }

    public void setDataFetchedForSync(int dataFetchedForSync) {
        this.dataFetchedForSync = dataFetchedForSync;
    }

    /**
     * Returns true only when the value is exactly 1; 0, 2 or -1 all give false.
     */
    public boolean allowLargeFilesOnWifiOnly() {
        return allowLargeFilesOnWifiOnly == 1;
    }

    /**
     * This is the raw int accessor Room uses for the column, and toMap reads it too.
     */
    public int getAllowLargeFilesOnWifiOnly() {
        return allowLargeFilesOnWifiOnly;
    }

    public void setAllowLargeFilesOnWifiOnly(int allowLargeFilesOnWifiOnly) { this.allowLargeFilesOnWifiOnly = allowLargeFilesOnWifiOnly; }

    /**
     * Uses the same exact-1 rule as allowLargeFilesOnWifiOnly: a stored 2 makes this return false.
     */
    public boolean isUploadEnabled(){
        return uploadEnabled == 1;
    } 

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public double getUploadStatusLastUpdatedOn() {
        return uploadStatusLastUpdatedOn;
    }

    public void setUploadStatusLastUpdatedOn(double uploadStatusLastUpdatedOn) {
        this.uploadStatusLastUpdatedOn = uploadStatusLastUpdatedOn;
    }

    public double getLastUploadedFileDate() {
        return lastUploadedFileDate;
    }

    public void setLastUploadedFileDate(double lastUploadedFileDate) {
        this.lastUploadedFileDate = lastUploadedFileDate;
    }

    /**
     * The method is static so it can take null: a null settings returns an empty map instead of
     * throwing, and the JavaScript side then gets an object with none of these keys.
     */
    public static WritableMap toMap(Settings settings){
        WritableMap map = Arguments.createMap();
        if (settings == null) return map;
        // Each key repeats its field name, so renaming a key here changes what JavaScript reads.
        map.putInt("id", settings.getId());
        map.putInt("roamingEnabled", settings.getRoamingEnabled());
        map.putInt("contactSync", settings.getContactSync());
        map.putInt("uploadEnabled", settings.getUploadEnabled());
        map.putInt("troubleshootEnabled", settings.getTroubleshootEnabled());
        map.putString("folders", settings.getFolders());
        map.putString("networkMode", settings.getNetworkMode());
        map.putInt("userSynced", settings.getUserSynced());
        map.putString("userId", settings.getUserId());
        map.putInt("dataFetchedForSync", settings.getDataFetchedForSync());
        map.putDouble("uploadStatusLastUpdatedOn", settings.getUploadStatusLastUpdatedOn());
        map.putDouble("lastUploadedFileDate", settings.getLastUploadedFileDate());
        // The int value goes in through putDouble, so a stored 1 reaches JavaScript as a number,
        // where 1.0 and 1 are the same value.
        map.putDouble("allowLargeFilesOnWifiOnly", settings.getAllowLargeFilesOnWifiOnly());
        map.putString("scheduleStartFrom", settings.getScheduleStartFrom());
        map.putString("scheduleInterval", settings.getScheduleInterval());
        map.putInt("batteryLimit", settings.getBatteryLimit());
        return map;
    }

    @Override
    public String toString() {
        // Prints a subset of the fields: folders, uploadStatusLastUpdatedOn, lastUploadedFileDate
        // and allowLargeFilesOnWifiOnly are not included. networkMode is quoted, while userId and
        // the schedule strings are not.
        return "Settings{" +
                "id=" + id +
                ", roamingEnabled=" + roamingEnabled +
                ", userId=" + userId +
                ", userSynced=" + userSynced +
                ", dataFetchedForSync=" + dataFetchedForSync +
                ", contactSync=" + contactSync +
                ", networkMode='" + networkMode + '\'' +
                ", uploadEnabled=" + uploadEnabled +
                ", troubleshootEnabled=" + troubleshootEnabled +
                ", scheduleStartFrom=" + scheduleStartFrom +
                ", scheduleInterval=" + scheduleInterval +
                ", batteryLimit=" + batteryLimit +
                '}';
    }
}
