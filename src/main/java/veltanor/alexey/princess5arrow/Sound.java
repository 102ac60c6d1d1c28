/*
 * Supplies the raw resource ids that the sound base class plays for win, fail and bonus events.
 */
package veltanor.alexey.princess5arrow;

import veltanor.velravan.gameasd.ActivityASD0;
import veltanor.velravan.gameasd.SoundsASD;

public class Sound extends SoundsASD {
    public Sound(ActivityASD0 mainActivity) {
        super(mainActivity);
    }

    @Override
    public int getWinRes() {
        return R.raw.win;
    }

    @Override
    public int getFailRes() {
        return R.raw.bul;
    }

    @Override
    public int getBonusRes() {
        return R.raw.bonus;
    }
}
