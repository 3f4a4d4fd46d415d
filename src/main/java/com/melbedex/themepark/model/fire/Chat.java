/*
 * Represents one chat message as a bean with private fields, getters and setters. It can be built
 * empty and filled through setters, or through one of three constructors for a text, photo or GIF
 * message. Each argument-taking constructor also stamps platform as "Android", app as
 * "Attractions" and the device language at the moment of construction. Those three values are not
 * parameters, so they can only be changed through their setters.
 */
package com.melbedex.themepark.model.fire;

import java.util.Locale;

public class Chat {

    private String userId;
    private String userRandomId;
    private String userRandomColor;
    private String message;
    private Long timestamp;
    private String chatId;
    private Double lastLat;
    private Double lastLon;
    private String platform;
    /**
     * The getter and setter are getInstalled and setInstalled, so bean-based tools see a property
     * named "installed", not "isInstalled".
     */
    private Boolean isInstalled;
    private String deviceLanguage;
    private String app;
    private String gifUrl;
    private String gifStillUrl;
    private String photoUrl;


    /**
     * Leaves every field null, including platform, app and deviceLanguage, which only the other
     * constructors fill. This lets a caller create the object and populate it through setters.
     */
    public Chat() {
    }

    /**
     * Builds a text-only message, leaving photoUrl, gifUrl and gifStillUrl null; Java picks this
     * overload for nine arguments.
     */
    public Chat(String userId, String userRandomId, String userRandomColor, String message, Long timestamp, String chatId, Double lastLat, Double lastLon, Boolean isInstalled) {
        this.userId = userId;
        this.userRandomId = userRandomId;
        this.userRandomColor = userRandomColor;
        this.message = message;
        this.timestamp = timestamp;
        this.chatId = chatId;
        this.lastLat = lastLat;
        this.lastLon = lastLon;
        this.platform = "Android";
        this.isInstalled = isInstalled;
        // Taken from the JVM default locale when the object is built, so a device set to English
        // gives "en" whatever language the message is written in.
        this.deviceLanguage = Locale.getDefault().getLanguage();
        this.app = "Attractions";
    }

    /**
     * Builds a photo message from ten arguments, with photoUrl placed between chatId and lastLat
     * rather than at the end. The GIF constructor appends its extras after isInstalled, so callers
     * must follow each order exactly.
     */
    public Chat(String userId, String userRandomId, String userRandomColor, String message, Long timestamp, String chatId, String photoUrl, Double lastLat, Double lastLon, Boolean isInstalled) {
        this.userId = userId;
        this.userRandomId = userRandomId;
        this.userRandomColor = userRandomColor;
        this.message = message;
        this.timestamp = timestamp;
        this.chatId = chatId;
        this.photoUrl = photoUrl;
        this.lastLat = lastLat;
        this.lastLon = lastLon;
        this.platform = "Android";
        this.isInstalled = isInstalled;
        this.deviceLanguage = Locale.getDefault().getLanguage();
        this.app = "Attractions";
    }

    /**
     * Builds a GIF message from eleven arguments, with the animated and still URLs last; photoUrl
     * stays null.
     */
    public Chat(String userId, String userRandomId, String userRandomColor, String message, Long timestamp, String chatId,  Double lastLat, Double lastLon, Boolean isInstalled, String gifUrl, String gifStillUrl) {
        this.userId = userId;
        this.userRandomId = userRandomId;
        this.userRandomColor = userRandomColor;
        this.message = message;
        this.timestamp = timestamp;
        this.chatId = chatId;
        this.lastLat = lastLat;
        this.lastLon = lastLon;
        this.platform = "Android";
        this.isInstalled = isInstalled;
        this.deviceLanguage = Locale.getDefault().getLanguage();
        this.app = "Attractions";
        this.gifUrl = gifUrl;
        this.gifStillUrl = gifStillUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserRandomId() {
        return userRandomId;
    }

    public void setUserRandomId(String userRandomId) {
        this.userRandomId = userRandomId;
    }

    public String getUserRandomColor() {
        return userRandomColor;
    }

    public void setUserRandomColor(String userRandomColor) {
        this.userRandomColor = userRandomColor;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public Double getLastLon() {
        return lastLon;
    }

    public void setLastLon(Double lastLon) {
        this.lastLon = lastLon;
    }

    public Double getLastLat() {
        return lastLat;
    }

    public void setLastLat(Double lastLat) {
        this.lastLat = lastLat;
    }

    /**
     * Returns the boxed Boolean, which is null when the object came from the no-arg constructor
     * and setInstalled was never called.
     */
    public Boolean getInstalled() {
        return isInstalled;
    }

    public void setInstalled(Boolean installed) {
        isInstalled = installed;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getDeviceLanguage() {
        return deviceLanguage;
    }

    public void setDeviceLanguage(String deviceLanguage) {
        this.deviceLanguage = deviceLanguage;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public String getGifStillUrl() {
        return gifStillUrl;
    }

    public void setGifStillUrl(String gifStillUrl) {
        this.gifStillUrl = gifStillUrl;
    }
}
