/*
 * Wraps a notifications answer: a status string and a list of Notifications, each pairing one
 * notification with a user Result.
 */
package com.bradero.motorapp.responses.GetLoginResponse.GetNotificationsResponse;

import java.util.ArrayList;

public class GetNotificationsResponse {

    private String status;
    private ArrayList<Notifications> notifications;

    public String getStatus() {
        return status;
    }

    public ArrayList<Notifications> getNotifications() {
        return notifications;
    }

}
