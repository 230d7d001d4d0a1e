/*
 * Carries one notification's text, image link and audience flags as a mutable value object; the
 * constructor sets all nine fields and each has a plain getter and setter. No field is checked, so
 * null strings are kept as given.
 */
package com.cyvoria.idawirelesssg.objects;

public class Notification {

    private String id;
    private String title;
    private String message;
    private String imageUrl;
    private boolean isImportant;
    private boolean showToLocal;
    private boolean showToForeign;
    private boolean forAndroid;
    /**
     * dateTime is kept as text; nothing here parses it, so its format is whatever the caller
     * supplied.
     */
    private String dateTime;

    /**
     * Argument order matters: the four booleans are isImportant, showToLocal, showToForeign and
     * forAndroid, and swapping two of them compiles without error.
     */
    public Notification(String id, String title, String message, String imageUrl, boolean isImportant, boolean showToLocal, boolean showToForeign, boolean forAndroid, String dateTime) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.imageUrl = imageUrl;
        this.isImportant = isImportant;
        this.showToLocal = showToLocal;
        this.showToForeign = showToForeign;
        this.forAndroid = forAndroid;
        this.dateTime = dateTime;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isImportant() {
        return isImportant;
    }

    public boolean isShowToLocal() {
        return showToLocal;
    }

    public boolean isShowToForeign() {
        return showToForeign;
    }

    public boolean isForAndroid() {
        return forAndroid;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The setter is named setImportant to pair with the isImportant() getter, and writes the
     * isImportant field directly.
     */
    public void setImportant(boolean important) {
        isImportant = important;
    }

    public void setShowToLocal(boolean showToLocal) {
        this.showToLocal = showToLocal;
    }

    public void setShowToForeign(boolean showToForeign) {
        this.showToForeign = showToForeign;
    }

    public void setForAndroid(boolean forAndroid) {
        this.forAndroid = forAndroid;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
