/*
 * Stand-in for the Umeng update SDK's check result (com.umeng.update.UpdateResponse); the app
 * only hands it back to the agent.
 */
package com.umeng.update;

public class UpdateResponse {
}
