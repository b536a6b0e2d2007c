/*
 * Speaks short running tips in English or Russian through Android's text-to-speech engine. The
 * constructor starts the engine. onInit runs once the engine is ready, reads the audio-tips
 * setting into the static is_AudioTips flag and picks the device language, falling back to English
 * when that language lacks data or support. Each public tip method speaks only while the flag is
 * set and a locale is chosen, and says nothing for any language other than English or Russian.
 * Every phrase flushes the queue and clears the flag for six seconds, so tips requested during
 * that time are dropped.
 */
package ua.com.garvilio.runday.classes.run.fragments.map.voice;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

import ua.com.garvilio.runday.classes.run.fragments.settings.global_settings.GlobalSettings;

public class  AudioTips implements TextToSpeech.OnInitListener {

    private Context context;

    private TextToSpeech mTTS;
    private Locale locale;
    /**
     * Static, so every instance shares it. onInit sets it from the user's setting, and
     * audioTipsHandler clears and restores it around each phrase.
     */
    public static boolean is_AudioTips = false;

    /**
     * The engine starts asynchronously. Until onInit runs, locale is null and every tip method
     * returns without speaking.
     */
    public AudioTips(Context context) {
        this.context = context;
        //инциализация Text to Speech
        mTTS = new TextToSpeech(context, this);
    }

    public TextToSpeech getmTTS(){
        return mTTS;
    }

    //входит один раз
    public void beginRun(){
        Log.d("tag","beginRun - locale - " + locale);
        if (is_AudioTips && locale != null){

            if (locale.getLanguage().equals("en")){
                speak("Start running");
            } else if (locale.getLanguage().equals("ru")){
                speak("Начало пробежки");
            }

        }
    }

    //входит каждый километр
    @SuppressWarnings("ConstantConditions")
    public void howManyKilometersRun(int km){
        // The km > 0 check keeps a zero count silent. In Russian only 1 and 2 to 4 change the
        // word, so 21 still takes the many-form.
        if (is_AudioTips && locale != null){
            if (km > 0){
                if (locale.getLanguage().equals("en")){
                    String kilometer_s;
                    if (km == 1) kilometer_s = "kilometer";
                    else kilometer_s = "kilometers";

                    speak("You ran " + km + " " + kilometer_s);
                } else if (locale.getLanguage().equals("ru")){
                    String kilometer_s;
                    if (km == 1) {
                        kilometer_s = " километр";
                    } else if (km == 2 || km == 3 || km == 4) {
                        kilometer_s = " километра";
                    } else {
                        kilometer_s = " километров";
                    }

                    speak("Вы пробежали " + km + " " + kilometer_s);
                }
            }
        }
    }


    //вводится для цели по км
    @SuppressWarnings("ConstantConditions")
    public void howMuchLeftKillometrToGoal(int km){
        // Uses the same word forms as howManyKilometersRun, and counts of zero or below are not
        // spoken.
        if (is_AudioTips && locale != null){
            if (km > 0){
                if (locale.getLanguage().equals("en")){
                    String kilometer_s;
                    if (km == 1) kilometer_s = "kilometer";
                    else kilometer_s = "kilometers";

                    speak("to goal remains " + km + " " + kilometer_s);
                } else if (locale.getLanguage().equals("ru")){
                    String kilometer_s;
                    if (km == 1) {
                        kilometer_s = " километр";
                    } else if (km == 2 || km == 3 || km == 4) {
                        kilometer_s = " километра";
                    } else {
                        kilometer_s = " километров";
                    }
                    speak("до цели осталось " + km + " " + kilometer_s);

                }
            }
        }
    }

    //вводится для цели по метрам ( < 1 км)
    @SuppressWarnings("ConstantConditions")
    public void howMuchLeftMeterToGoal(int meter){
        if (is_AudioTips && locale != null){

            // The Russian phrase uses the many-form for meters whatever the number.
            if (meter > 0){
                if (locale.getLanguage().equals("en")){

                    speak("to goal remains " + meter + " meters");
                } else if (locale.getLanguage().equals("ru")){
                    speak("до цели осталось "+meter+" метров");
                }
            }
        }
    }

    //вводится каждые полчаса времени
    @SuppressWarnings("ConstantConditions")
    public void youTimeInRun(int min){
        if (is_AudioTips && locale != null){
            if (min > 0){
                if (locale.getLanguage().equals("en")){

                    speak("Your running lasts " + min + " minutes");

                } else if (locale.getLanguage().equals("ru")){
                    String min_s;
                    // Above 20 the Russian form follows the last digit: 21 gives минуту, 23 gives
                    // минуты, 25 gives минут. Counts 11 to 19 take минут. Exactly 20 and counts up
                    // to 10 fall to the last branch, where 1 takes минута, 2 to 4 take минуты and
                    // the rest take минут.
                    if (min > 20){
                        if (min%10 == 1) min_s = "минуту";
                        else if(min%10 == 2 || min%10 == 3 || min%10 == 4) min_s = "минуты";
                        else min_s = "минут";

                    } else if (min < 20 && min > 10) {
                        min_s = "минут";
                    } else {
                        if (min == 1) min_s = "минута";
                        else if (min == 2 || min == 3 || min == 4) min_s = "минуты";
                        else min_s = "минут";
                    }
                    speak("Ваша пробежка длится "+ min + " "+ min_s);
                }
            }
        }
    }

    //замедление
    @SuppressWarnings("ConstantConditions")
    public void slowDown(){
        if (is_AudioTips && locale != null){
            if (locale.getLanguage().equals("en")){
                speak("You are slowed down");
            } else if (locale.getLanguage().equals("ru")){
                speak("Вы замедлились");
            }
        }
    }

    //ускорение
    @SuppressWarnings("ConstantConditions")
    public void acceleration(){
        if (is_AudioTips && locale != null){
            if (locale.getLanguage().equals("en")){
                speak("You speed up");
            } else if (locale.getLanguage().equals("ru")){
                speak("Вы ускорились");
            }
        }
    }

    //если во том же темпе в пределах 1 км/ч
    @SuppressWarnings("ConstantConditions")
    public void keepTheTempo(){
        if (is_AudioTips && locale != null){
            if (locale.getLanguage().equals("en")){
                speak("You are keeping pace");
            } else if (locale.getLanguage().equals("ru")){
                speak("Вы сохраняете темп");
            }
        }
    }
    //входит только один раз
    @SuppressWarnings("ConstantConditions")
    public void theGoalIsReached(){
        if (is_AudioTips && locale != null){
            if (locale.getLanguage().equals("en")){
                speak("the goal is reached");
            } else if (locale.getLanguage().equals("ru")){
                speak("цель достигнута");
            }
        }
    }

    //входит только один раз
    @SuppressWarnings("ConstantConditions")
    public void endOfRun(){
        if (is_AudioTips && locale != null){
            if (locale.getLanguage().equals("en")){
                speak("end of run");
            } else if (locale.getLanguage().equals("ru")){
                speak("конец пробежки");
            }
        }
    }

    //вводится каждые 11 минут равно 660000 миллисекунд
    @SuppressWarnings("ConstantConditions")
    public void your_speed (float kmInHour){
        // Speed is rounded to whole km/h, so the float modulo acts on a whole number. Above 20 the
        // form follows the last digit: 22.6 rounds to 23, 23%10 = 3, giving "километра". Up to 20
        // only 1 to 4 differ; 0 and 5 to 20 give "километров".
        float roundedSpeed  = Math.round(kmInHour);
        if (is_AudioTips && locale != null){
            if (locale.getLanguage().equals("en")){
                // Math.round turns the float back into an int so the number is spoken without a
                // decimal part; concatenating the float would give 23.0.
                speak("your speed is " + Math.round(roundedSpeed) + " kilometers per hour");
            } else if (locale.getLanguage().equals("ru")){
                String kilometr_s = null;
                    if (roundedSpeed > 20){
                        if (roundedSpeed%10 == 1) kilometr_s = "километр";
                        else if (roundedSpeed%10 == 2 || roundedSpeed%10 == 3 || roundedSpeed%10 == 4) kilometr_s = "километра";
                        else kilometr_s = "километров";
                    } else {
                        if (roundedSpeed == 1) kilometr_s = "километр";
                        else if (roundedSpeed == 2 || roundedSpeed == 3 || roundedSpeed == 4) kilometr_s = "километра";
                        else kilometr_s = "километров";
                    }
                    // Speeds of 4 and 9 are spoken from written-out words, while every other value
                    // is spoken as a number.
                    if (Math.round(roundedSpeed)==4)
                    speak("ваша скорость четыре  " + kilometr_s + " в час");
                    else if (Math.round(roundedSpeed)==9)
                    speak("ваша скорость  девять " + kilometr_s + " в час");
                    else
                    speak("ваша скорость "+ Math.round(roundedSpeed) + " " + kilometr_s + " в час");
            }
        }
    }

    //вводится каждые 9 минут
    @SuppressWarnings("ConstantConditions")
    public void timeForGoal(int min){
        // This method does not check for a positive count, so zero or negative minutes are spoken
        // as well.
        if (is_AudioTips && locale != null){
            if (locale.getLanguage().equals("en")){
                speak("the goal remains " + min + " minutes");
            } else if (locale.getLanguage().equals("ru")){
                String min_s;
                // Follows the same scheme as youTimeInRun, except that above 20 a last digit of 1
                // takes минута, so 31 gives минута.
                if (min > 20){
                    if (min%10 == 1) min_s = "минута";
                    else if(min%10 == 2 || min%10 == 3 || min%10 == 4) min_s = "минуты";
                    else min_s = "минут";

                } else if (min > 10 && min < 20) {
                    min_s = "минут";
                } else {
                    if (min == 1) min_s = "минута";
                    else if (min == 2 || min == 3 || min == 4) min_s = "минуты";
                    else min_s = "минут";
                }

                speak("До цели осталось "+min+" "+min_s);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void speak(String phrase) {

        Log.d("tag", "speak");
        // The flag is cleared before speaking. This phrase still plays because its caller has
        // already passed the check, but tips requested in the next six seconds are skipped.
        audioTipsHandler();

        // Only release strings starting with 5 use the four-argument speak; every other release
        // uses the deprecated three-argument form. QUEUE_FLUSH drops any phrase still queued.
        if (Build.VERSION.RELEASE.startsWith("5")) {
            mTTS.speak(phrase, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            mTTS.speak(phrase, TextToSpeech.QUEUE_FLUSH, null);
        }

    }

    private void audioTipsHandler() {
        // Calls made while the flag is off start no thread, so repeated phrases do not stack
        // restore threads.
        if (is_AudioTips) {
            is_AudioTips = false;

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The flag is restored to true after the wait, including when the sleep is
                        // interrupted.
                        Thread.sleep(6000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    is_AudioTips = true;
                }
            });

            thread.start();
        }
    }

    @Override
    public void onInit(int status) {

        if (status == TextToSpeech.SUCCESS) {

            // The setting is read only here, once the engine is ready.
            is_AudioTips = new GlobalSettings(context).isAudio_tips();

            locale = new Locale(Locale.getDefault().getLanguage());
            // The locale is built from the language code alone, without a country. A missing or
            // unsupported language falls back to English and is set again. Any other language
            // keeps its own locale, and the tip methods then stay silent.
            int result = mTTS.setLanguage(locale);
            if (result == TextToSpeech.LANG_MISSING_DATA ||
                    result == TextToSpeech.LANG_NOT_SUPPORTED) {
                locale = new Locale("en");
            }
            mTTS.setLanguage(locale);

        } else {
            // A failed engine start turns the static flag off, which silences tips for every
            // instance.
            is_AudioTips = false;
        }

    }
}
