// Stand-in for the DU scene SDK: the "Low battery" landing page.
package com.duapps.scene.landingpage;

public class LowBatteryLandingPage extends BaseLandingPage {

    @Override
    String getTitle() {
        return "Low battery";
    }
}
