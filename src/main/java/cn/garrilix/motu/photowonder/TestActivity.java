/*
 * A debug list screen that triggers individual UI pieces on demand: lock-screen guides, the result
 * page, save-error dialogs and toasts, landing pages, a forced ad unlock and an extra result card.
 * initActions fills a LinkedHashMap from row title to Action, then copies its keys into items. As
 * a result, the list shows titles in insertion order, and a tapped row's title finds its action in
 * the map. onCreate runs initActions before attaching the adapter, so the list is complete when
 * first shown.
 */
package cn.garrilix.motu.photowonder;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.garrilix.lib.ToastMaker;
import cn.garrilix.motu.lockscreen.LockScreenDialogFragment;
import cn.garrilix.motu.lockscreen.LockScreenGuide;
import cn.garrilix.motu.resultpage.ResultPageActivity;

import com.duapps.adunlock.AdUnlockHelper;
import com.duapps.adunlock.LockedFeature;
import com.duapps.resultcard.CardType;
import com.duapps.resultcard.ResultCardConfig;
import com.duapps.resultcard.ResultCardItem;
import com.duapps.scene.landingpage.BatteryDrainLandingPage;
import com.duapps.scene.landingpage.CpuCoolerLandingPage;
import com.duapps.scene.landingpage.CpuUsageLandingPage;
import com.duapps.scene.landingpage.LowBatteryLandingPage;
import com.duapps.scene.landingpage.MemoryUsageLandingPage;
import com.duapps.scene.landingpage.NetworkTrafficLandingPage;
import com.meipai.tupian.picture.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TestActivity extends ListActivity implements AdapterView.OnItemClickListener {
	
	/**
	 * Row titles in display order; every entry is a key of actions.
	 */
	private List<String> items = new ArrayList<String>();
	/**
	 * LinkedHashMap keeps insertion order, so the rows follow the order of the puts in
	 * initActions. Putting a title that already exists would replace the earlier action, and that
	 * title would appear only once.
	 */
	private Map<String,Action> actions = new LinkedHashMap<String,Action>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.test_layout);
		initActions();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,items);  
        ListView listView = getListView();  
        listView.setAdapter(adapter);  
        listView.setOnItemClickListener(this);  
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,final int position,long id) {
		// position indexes items, whose titles all come from the keys of actions, so the lookup
		// always finds an action.
		String title = items.get(position);
		Action action = actions.get(title);
		action.execute();
	}
	
	private void initActions() {
	
		actions.put("锁屏通知栏引导", new Action() {

			@Override
			public void execute() {
				LockScreenGuide.showNotification(System.currentTimeMillis(), 0, true);
			}
		});
		
		actions.put("锁屏退出引导", new Action() {

			@Override
			public void execute() {
				CommonFragmentActivity.startFragment(TestActivity.this, LockScreenDialogFragment.class.getName(), true);
			}
		});
		
		actions.put("锁屏桌面引导", new Action() {

			@Override
			public void execute() {
				// Same call and arguments as the exit-guide entry, so both rows open the same
				// fragment.
				CommonFragmentActivity.startFragment(TestActivity.this, LockScreenDialogFragment.class.getName(), true);
				
			}
		});
		
		actions.put("结果页", new Action() {
			@Override
			public void execute() {
				Intent intent = new Intent(TestActivity.this, ResultPageActivity.class);
				startActivity(intent);
			}
		});
		
		actions.put("save_to_local_fail", new Action() {
			public void execute() {
				// The dialog is created with the saving-file message and 0, then switched straight
				// to its error state with the save-failed title and the memory reason. The next
				// two error entries differ only in the reason string.
				SavingDialog.create(TestActivity.this, R.string.share_saving_file, 0).showError(R.string.save_to_local_fail, R.string.save_fail_memory);
			}});
		
		actions.put("sdcard_full_text", new Action() {
			public void execute() {
				ToastMaker.showToastLong(R.string.sdcard_full_text);
			}});
		
		actions.put("save_fail_unkown", new Action() {
			public void execute() {
				SavingDialog.create(TestActivity.this, R.string.share_saving_file, 0).showError(R.string.save_to_local_fail, R.string.save_fail_unkown);
			}});
		
		actions.put("save_fail_io", new Action() {
			public void execute() {
				SavingDialog.create(TestActivity.this, R.string.share_saving_file, 0).showError(R.string.save_to_local_fail, R.string.save_fail_io);
			}});
		
		actions.put("sdcard_error", new Action() {
			
			@Override
			public void execute() {
				ToastMaker.showToastLong(R.string.sdcard_error);
			}
		});
		
		actions.put("oom_retry", new Action() {
			public void execute() {
				ToastMaker.showToastShort(R.string.oom_retry);
			}});
		
		actions.put("LandingPage-低电量提示", new Action() {
			public void execute() {
				LowBatteryLandingPage landingPage = new LowBatteryLandingPage();
				// Each landing-page entry builds a fresh page and shows it with an empty Bundle.
				landingPage.show(TestActivity.this, new Bundle());
			}
		});
		
		actions.put("LandingPage-短时间内耗电过快", new Action() {
			public void execute() {
				BatteryDrainLandingPage landingPage = new BatteryDrainLandingPage();
				landingPage.show(TestActivity.this, new Bundle());
			}
		});
		
		actions.put("LandingPage-锁屏后频繁使用网络流量", new Action() {
			public void execute() {
				NetworkTrafficLandingPage landingPage = new NetworkTrafficLandingPage();
				landingPage.show(TestActivity.this, new Bundle());
			}
		});
		
		actions.put("LandingPage-总CPU占用过高", new Action() {
			public void execute() {
				CpuUsageLandingPage landingPage = new CpuUsageLandingPage();
				landingPage.show(TestActivity.this, new Bundle());
			}
		});
		
		actions.put("LandingPage-总内存占用过高", new Action() {
			public void execute() {
				MemoryUsageLandingPage landingPage = new MemoryUsageLandingPage();
				landingPage.show(TestActivity.this, new Bundle());
			}
		});
		
		actions.put("CPU降温", new Action() {
			public void execute() {
				CpuCoolerLandingPage landingPage = new CpuCoolerLandingPage();
				landingPage.show(TestActivity.this, new Bundle());
			}
		});
		
		actions.put("AdUnlock强制解锁", new Action() {
			public void execute() {
				// Calls the ad-unlock helper directly for LockedFeature.AUTO_KILL_APP, with no
				// other condition checked first.
				AdUnlockHelper.unlock(TestActivity.this, LockedFeature.AUTO_KILL_APP, true);
			}
		});

        actions.put("增加结果页广告卡片", new Action() {
            @Override
            public void execute() {
                // Reads the pos of the last configured card and appends an AD card two positions
                // later; for example, a last pos of 5 adds a card at 7. Every tap appends another
                // card. An empty card list makes get(size()-1) throw IndexOutOfBoundsException.
                int pos = ResultCardConfig.cards.get(ResultCardConfig.cards.size()-1).pos;
                ResultCardConfig.cards.add(new ResultCardItem(pos + 2, CardType.AD.key));
            }
        });
		
		// Copied after all the puts, so the rows match the map's final key order. An action put
		// after this line would get no row.
		items.addAll(actions.keySet());
	}
	
	/**
	 * Single-method callback that a list row runs when tapped.
	 */
	public interface Action {
		void execute();
	}

	@Override
	public void onResume() {
		super.onResume();

	}
}
