package ly.warp.sdk.views.dialogs;

/**
 * Interface listener dialog on select rating
 * @param value which button selected
 */

public interface OnClickButtonListener {
    /**
     * Single-method interface, so it can be given as a lambda.
     */
    void onClickButton(int value);
}
