/*
 * Holds one chat entry: sender, text and time, plus an optional file or map location. Only the
 * three-argument constructor sets the first three. file and mapModel have no setter, so they stay
 * null unless a mapper writes the fields directly after the empty constructor.
 */
package com.bradero.motorapp.models;

// A chat message as stored in Firebase.
public class ChatModel {

    private UserModel userModel;
    private String message;
    private String timeStamp;
    private FileModel file;
    private MapModel mapModel;

    public ChatModel() {
    }

    public ChatModel(UserModel userModel, String message, String timeStamp) {
        this.userModel = userModel;
        this.message = message;
        this.timeStamp = timeStamp;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public String getMessage() {
        return message;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public FileModel getFile() {
        return file;
    }

    public MapModel getMapModel() {
        return mapModel;
    }

}
