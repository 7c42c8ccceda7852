/* Stand-in for the UC game SDK (a sign-in and billing service, not part of this build): see cn.uc.gamesdk.UCGameSdk. */
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    LANDSCAPE, PORTRAIT
}
