package com.renvivan.code.scanner.loginAndVip.model;

/**
 * Posted by UserManager.refreshUser once the user has been read again from the backend.
 */
public class UserRefreshEvent {
}
