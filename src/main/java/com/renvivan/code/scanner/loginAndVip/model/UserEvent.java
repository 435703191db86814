package com.renvivan.code.scanner.loginAndVip.model;

/**
 * Posted by UserManager whenever the signed-in user is saved, updated, cleared or logged out.
 */
public class UserEvent {
}
