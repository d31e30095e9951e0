package cn.garrilix.motu.resultpage.item;

import cn.garrilix.motu.photowonder.PhotoWonderConfig;
import cn.garrilix.motu.resultpage.ad.ResultPageAdManager;

import com.meipai.tupian.picture.R;

import java.util.List;

/**
 * The cards of the result page, each with its title and button text (the ad card shows the ad
 * instead of a button). An enum is Serializable, so a list of them travels in an Intent.
 */
public enum CardItemType {
    ONCE_MORE(R.string.result_card_once_more, R.string.result_card_once_more_button),
    SAVE_AND_SHARE(R.string.result_card_share, R.string.result_card_share_button),
    RATE(R.string.result_card_rate, R.string.result_card_rate_button),
    AD(R.string.result_card_ad, 0);

    public final int titleRes;
    public final int buttonRes;

    CardItemType(int titleRes, int buttonRes) {
        this.titleRes = titleRes;
        this.buttonRes = buttonRes;
    }

    /**
     * Removes in place the cards that cannot work now: the ad card while no result-page ad is
     * loaded. The rate card stays: a resolve check of the store link says null on Android 11+
     * without a queries entry even where a store is there, so the page handles a missing store
     * when the card is tapped.
     */
    public static void filterAvailable(List<CardItemType> types) {
        if (!ResultPageAdManager.forId(PhotoWonderConfig.EventIds.RESULT_CARD).isAdLoaded()) {
            types.remove(AD);
        }
    }
}
