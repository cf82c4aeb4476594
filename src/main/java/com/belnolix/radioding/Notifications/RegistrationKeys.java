/*
 * Holds the shared-preferences key under which RegistrationIntentService stores the instance ID
 * token.
 */
package com.belnolix.radioding.Notifications;

public class RegistrationKeys {
    public static String registrationId ="registrationid";
}
