/*
 * Pairs a Notification with a Result for its user, the same Result type that also carries posts
 * and profiles.
 */
package com.bradero.motorapp.responses.GetLoginResponse.GetNotificationsResponse;

import com.bradero.motorapp.responses.GetLoginResponse.Result;

public class Notifications {

    private Notification notification;
    private Result user;

    public Notification getNotification() {
        return notification;
    }

    public Result getUser() {
        return user;
    }

}
