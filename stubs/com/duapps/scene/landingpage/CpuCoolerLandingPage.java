// Stand-in for the DU scene SDK: the "CPU cooler" landing page.
package com.duapps.scene.landingpage;

public class CpuCoolerLandingPage extends BaseLandingPage {

    @Override
    String getTitle() {
        return "CPU cooler";
    }
}
