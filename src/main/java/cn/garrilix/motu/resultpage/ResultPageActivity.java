package cn.garrilix.motu.resultpage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garrilix.lib.ToastMaker;
import cn.garrilix.lib.utils.ImageFileUtils;
import cn.garrilix.lib.utils.ScreenUtils;
import cn.garrilix.motu.photowonder.BaseWonderActivity;
import cn.garrilix.motu.photowonder.PhotoWonderConfig;
import cn.garrilix.motu.resultpage.ad.ResultPageAdManager;
import cn.garrilix.motu.resultpage.item.CardItemType;
import cn.garrilix.motu.utils.Logger;
import cn.garrilix.motu.view.TopBarLayout;

import com.dianxinos.outerads.ad.base.ADCardController;
import com.dianxinos.outerads.ad.base.a_2;
import com.dianxinos.outerads.ad.view.BaseCardView;
import com.meipai.tupian.picture.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Shows the saved image and the cards the editor asks for, and returns to PhotoWonder (request 6).
 * Back sends exit=false, so the editor stays; "once more" sends exit=true and next=true, so the
 * editor finishes and the picker opens for the next image. Neither sends net_album_save_succeeded (there is no net album; the local save
 * state is already in the editor). Opened with no extras, the page is empty and back just finishes.
 */
public class ResultPageActivity extends BaseWonderActivity implements View.OnClickListener {

    /** The editor's caller gave no entry code. */
    public static final int ENTRY_DEFAULT = 0;
    /** In-app entry, shown with the card list. */
    public static final int ENTRY_NORMAL = 1;
    /** The editor's caller had no intent: an outer entry. */
    public static final int ENTRY_OUTER = 2;
    /** From "more motu". */
    public static final int ENTRY_MORE_MOTU = 5;

    private Uri mImageUri;
    private boolean mFromEditor;
    private LinearLayout mCardList;

    /** Direct entries keep their code and get no cards. */
    public static boolean isDirectEntry(int entry) {
        return entry == ENTRY_MORE_MOTU;
    }

    /** Outer entries keep their code and get no cards. */
    public static boolean isOuterEntry(int entry) {
        return entry == ENTRY_OUTER;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_page_activity);
        ((TopBarLayout) findViewById(R.id.result_top_bar)).setOnBackClickListener(new TopBarLayout.OnBackClickListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
        mCardList = (LinearLayout) findViewById(R.id.result_card_list);

        Intent intent = getIntent();
        mFromEditor = intent.getExtras() != null;
        String uri = intent.getStringExtra("share_uri");
        if (uri == null) {
            uri = intent.getStringExtra("mOriginalPath");
        }
        if (uri != null) {
            mImageUri = Uri.parse(uri);
            showImage();
        }
        ArrayList<CardItemType> types = (ArrayList<CardItemType>) intent.getSerializableExtra("card_type_list");
        if (types != null) {
            for (CardItemType type : types) {
                addCard(type);
            }
        }
    }

    /**
     * Decodes the image sampled down to about the screen's size (ImageFileUtils.sampleSize).
     */
    private void showImage() {
        int maxW = Math.max(1, ScreenUtils.getScreenWidth());
        int maxH = Math.max(1, ScreenUtils.getScreenHeight());
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            in = getContentResolver().openInputStream(mImageUri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = ImageFileUtils.sampleSize(options.outWidth, options.outHeight, maxW, maxH);
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(mImageUri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap != null) {
                ImageView image = (ImageView) findViewById(R.id.result_image);
                image.setImageBitmap(bitmap);
                image.setVisibility(View.VISIBLE);
            }
        } catch (IOException e) {
            Logger.error("ResultPageActivity", "cannot open " + mImageUri + ": " + e);
        } catch (OutOfMemoryError e) {
            Logger.error("ResultPageActivity", "out of memory showing " + mImageUri);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * One card: its title and a button, or for the ad card the ad (none when no ad is left).
     */
    private void addCard(CardItemType type) {
        ViewGroup card = (ViewGroup) getLayoutInflater().inflate(R.layout.result_page_card, mCardList, false);
        ((TextView) card.findViewById(R.id.result_card_title)).setText(type.titleRes);
        Button button = (Button) card.findViewById(R.id.result_card_button);
        if (type == CardItemType.AD) {
            BaseCardView adView = a_2.a(this, ADCardController.ADCardType.FULLSCREEN,
                    ResultPageAdManager.forId(PhotoWonderConfig.EventIds.RESULT_CARD).getAdLoader().zL());
            if (adView == null) {
                return;
            }
            button.setVisibility(View.GONE);
            card.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(120)));
            adView.mQ();
        } else {
            button.setText(type.buttonRes);
            button.setTag(type);
            button.setOnClickListener(this);
        }
        mCardList.addView(card);
    }

    @Override
    public void onClick(View v) {
        CardItemType type = (CardItemType) v.getTag();
        if (type == CardItemType.ONCE_MORE) {
            leave(true);
        } else if (type == CardItemType.SAVE_AND_SHARE) {
            if (mImageUri != null) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/jpeg");
                send.putExtra(Intent.EXTRA_STREAM, mImageUri);
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(send, getString(R.string.result_share_chooser)));
            }
        } else if (type == CardItemType.RATE) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException e) {
                ToastMaker.showToast(R.string.result_rate_no_store);
            }
        }
    }

    @Override
    public void onBackPressed() {
        leave(false);
    }

    /**
     * Returns to the editor: exit=false keeps it open; once more (exit and next) closes it.
     */
    private void leave(boolean onceMore) {
        if (mFromEditor) {
            Intent data = new Intent();
            data.putExtra("exit", onceMore);
            data.putExtra("next", onceMore);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
