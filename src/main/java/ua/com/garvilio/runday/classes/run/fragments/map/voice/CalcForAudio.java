package ua.com.garvilio.runday.classes.run.fragments.map.voice;

import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.general.constants.Variables;

/**
 * Turns cumulative distance and average speed into spoken tips. Timed tips fire when wall-clock
 * time modulo their period is at most 3000 ms, so each needs a point to arrive in that window.
 * Several points in one window are limited by the 6-second throttle in AudioTips.
 */
public class CalcForAudio {
    private AudioTips audioTips;

    private float all_distanceInMeter;
    private float average_speed;
    private float old_average_speed;
    public static long start_time;
    private int distanseForGoal;

    public static boolean firstPoint = true;


    public CalcForAudio(RunActivity runActivity) {
        // Each instance replaces the activity's AudioTips with a new one.
        runActivity.audioTips = new AudioTips(runActivity);
        audioTips = runActivity.audioTips;//каждый раз пересоздавать
    }

    public void calcAllCasesForAudio(float all_distanceInMeter, float average_speed){
        this.all_distanceInMeter = all_distanceInMeter;
        this.average_speed = average_speed;
        // firstPoint and start_time are static, so every CalcForAudio shares one run start.
        if (firstPoint){
            start_time = System.currentTimeMillis();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The baseline speed is the average 10 seconds after the first point.
                    old_average_speed = average_speed; //через 10 сек устанавливается как стартовая скорость
                }
            }).start();

            firstPoint = false;
        }


        new Thread(new Runnable() {
            @Override
            public void run() {

                kmInRun();
                kilometerForGoal();
                theGoalIsReached();

                keepTheTempo();

                calcTimeForGoalLeft();
                timeInRun();
                your_speed();
            }
        }).start();
    }

    //вводится каждые 9 минут  равно 540000 миллисекунд
    private void calcTimeForGoalLeft() {
        if (Variables.for_goal) {
            // With no speed yet there is no time left to tell.
            if (System.currentTimeMillis() % 540000 <= 3000 && average_speed > 0) {

                float left_dist = Variables.distance_for_goal - all_distanceInMeter;
                // Minutes = meters / (m/s) / 60. Example: 2000 m left at 2.5 m/s gives 800 s,
                // which rounds to 13 min.
                int timeInMin = Math.round(left_dist / average_speed / 60);
                audioTips.timeForGoal(timeInMin);
            }
        }
    }

    //вводится каждые 10 минут равно 600000 миллисекунд
    private void keepTheTempo() {
       if (System.currentTimeMillis() % 600000 <= 3000){
           // 0.277778 m/s is 1 km/h (1000/3600). The baseline moves only when the change exceeds
           // that.
           if (Math.abs(old_average_speed - average_speed) < 0.277778f) {
               audioTips.keepTheTempo();
           } else if (old_average_speed - average_speed > 0.277778f) {
               audioTips.slowDown();
               old_average_speed = average_speed;
           } else if (average_speed - old_average_speed > 0.277778f){
               audioTips.acceleration();
               old_average_speed = average_speed;
           }
       }
    }

    //вводится каждые 11 минут равно 660000 миллисекунд
    private void your_speed (){
        if (System.currentTimeMillis() % 660000 <= 3000){
        audioTips.your_speed(average_speed / 0.277778f);
        }
    }

    //вводится каждые полчаса времени 1800000
    private void timeInRun(){

        if (System.currentTimeMillis() % 1800000 <= 3000) {

            //привели к минутам
            audioTips.youTimeInRun((int) ((System.currentTimeMillis() - start_time)/ 60000));
        }
    }

    //вводится каждые км
    private void kmInRun(){
        // Fires in the first 10 m past each whole kilometer. Example: 2005 m announces 2.
        if (!(Variables.for_goal) && all_distanceInMeter % 1000 <= 10 ) {
            if ((int)all_distanceInMeter / 1000 !=0)
            audioTips.howManyKilometersRun(Math.round(all_distanceInMeter / 1000));
        }
    }


    //входит каждые 100 м вплоть до десять метров ( каждый 10 метр)
    //вводится для цели по км
    private void kilometerForGoal(){
        if (Variables.for_goal){
            distanseForGoal = Math.round(Variables.distance_for_goal - all_distanceInMeter);
            if (distanseForGoal > 0) {

                // Examples: 3005 m left announces 3 km; 505 m left announces 500 m.
                if (distanseForGoal % 1000 <= 10 && distanseForGoal % 1000 > 0 && distanseForGoal > 1000) {
                    audioTips.howMuchLeftKillometrToGoal(distanseForGoal / 1000);
                } else {
                    if (distanseForGoal < 1000 && distanseForGoal % 100 <= 10 && distanseForGoal % 100 > 0) {
                        //вычисляем сколько метров осталось
                        audioTips.howMuchLeftMeterToGoal(distanseForGoal - distanseForGoal % 100);
                    }
                }
            }
        }
    }

    //входит только один раз
    private void theGoalIsReached(){

        // for_goal is left to the prize dialog, which reads it to show the reached form and then
        // clears it, so this tip is spoken once.
        if (Variables.for_goal && Variables.distance_for_goal <= all_distanceInMeter ){
            audioTips.theGoalIsReached();
        }
    }
}
