// Stand-in for the DU scene SDK: the "Battery drain" landing page.
package com.duapps.scene.landingpage;

public class BatteryDrainLandingPage extends BaseLandingPage {

    @Override
    String getTitle() {
        return "Battery drain";
    }
}
