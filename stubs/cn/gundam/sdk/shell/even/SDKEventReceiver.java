/* Stand-in for the UC game SDK (a sign-in and billing service, not part of this build): see cn.uc.gamesdk.UCGameSdk. */
package cn.gundam.sdk.shell.even;

/**
 * Receives the SDK's events in its methods marked with Subscribe.
 */
public class SDKEventReceiver {
}
