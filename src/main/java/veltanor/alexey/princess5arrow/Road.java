/*
 * Generates a road that is the same for a given size, because the Random is seeded with size. Each
 * step is placed next to the previous one, either along +x or along +y, with a side length between
 * 0.5 and 1.4. Bonuses go on roughly half of the steps.
 */
package veltanor.alexey.princess5arrow;

import java.util.Random;

import veltanor.velravan.gameasd.BonusASD;
import veltanor.velravan.gameasd.RoadASD;
import veltanor.velravan.gameasd.RoadStepASD;

public class Road extends RoadASD{
    public Road(int size) {
        super(size);
    }
    @Override
    public void fillRoad(){
        float[][] myColors =
                {{1, 0, 0, 1},
                        {0, 1, 0, 1},
                        {0, 0, 1, 1},
                        {1, 1, 0, 1},
                        {0, 1, 1, 1},
                        {1, 0, 1, 1}};
        float roadH = .5f;
        roadStepsASD = new RoadStepASD[size];
        // The first step is a wide 3-unit square at the origin, giving room to start.
        roadStepsASD[0] = new RoadStep(0, 0, roadH, 0, 3f);

        Random random = new Random(size);
        for (int i = 1; i < size; i++) {
            // One number drives the size, the direction and the bonus. For example, 1234 gives a
            // size of .5+.4 = .9, an even value means +x, and 34 means no bonus.
            int psevdoRandom = Math.abs(random.nextInt());
            float stepSize = .5f+(psevdoRandom%10/10f);
            float xStep, yStep;
            if(psevdoRandom%2==0) {
                xStep = roadStepsASD[i-1].x+((RoadStep)roadStepsASD[i-1]).size/2+stepSize/2;
                yStep = roadStepsASD[i-1].y;
                // On a turn, this shifts the new step clear of step i-2 so the two do not overlap.
                if(i>1&&xStep-roadStepsASD[i-2].x<((RoadStep)roadStepsASD[i-2]).size/2+stepSize/2)
                    yStep = Math.max(yStep, roadStepsASD[i-2].y+((RoadStep)roadStepsASD[i-2]).size/2+stepSize/2);
                // A step smaller than the previous one is aligned to that step's far edge on the
                // other axis.
                if(stepSize<((RoadStep)roadStepsASD[i-1]).size)
                    yStep = roadStepsASD[i-1].y+((RoadStep)roadStepsASD[i-1]).size/2-stepSize/2;
            } else {
                xStep = roadStepsASD[i-1].x;
                yStep = roadStepsASD[i-1].y+((RoadStep)roadStepsASD[i-1]).size/2+stepSize/2;
                if(i>1&&yStep-roadStepsASD[i-2].y<((RoadStep)roadStepsASD[i-2]).size/2+stepSize/2)
                    xStep = Math.max(xStep, roadStepsASD[i-2].x+((RoadStep)roadStepsASD[i-2]).size/2+stepSize/2);
                if(stepSize<((RoadStep)roadStepsASD[i-1]).size)
                    xStep = roadStepsASD[i-1].x+((RoadStep)roadStepsASD[i-1]).size/2-stepSize/2;
            }

            roadStepsASD[i] = new RoadStep(xStep, yStep, roadH, 0, stepSize);

            // The final step never gets a bonus. Bonus colour comes from Math.random, so it can
            // differ between runs.
            if(psevdoRandom%100>50&&i<size-1) {
                BonusASD bonusASD = new BonusASD(roadStepsASD[i].x, roadStepsASD[i].y, roadStepsASD[i].z + .15f);
                bonusASD.size = .1f;
                bonusASD.color = myColors[(int) (myColors.length * Math.random())];
                bonuses.add(bonusASD);
            }
        }
    }
}
