/*
 * Concrete Firebase messaging service inheriting all message and token handling from
 * FcmBaseService.
 */
package com.peltevio.sdk.push.fcm;

public class FCMService extends FcmBaseService {
}
