package unnamed;

import com.evtanix.android.component.DynamicUserCenter;
import com.evtanix.android.component.firstpage.FirstPageSwitchDayNightAnimation;

/**
 * Takes the day/night animation off the user centre once it has played.
 */
public class AnimationEndListener implements FirstPageSwitchDayNightAnimation.OnAnimationEndListener {
    final DynamicUserCenter center;

    public AnimationEndListener(DynamicUserCenter center) {
        this.center = center;
    }

    @Override
    public void onAnimationEnd() {
        DynamicUserCenter.dismissPopupWindow(center);
    }
}
