/*
 * Loads a set of XML resources once into lookup tables and serves entries from them by numeric id.
 * A single shared instance is created lazily by get(). Its private constructor runs
 * XMLParser.parseXml on each resource in turn and stores each result as a map from an id string to
 * that entry's map of string values. The by-id methods turn the int into its decimal string before
 * the lookup, so id 7 reads the entry under key "7". The setters replace whole tables after
 * loading, and init() rebuilds every table from the resources.
 */
package com.cyvofen.android.slimcoach.manager;

import android.content.Context;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.utils.XMLParser;

import java.io.Serializable;
import java.util.Map;

public class XMLManager implements Serializable {

    private static final long serialVersionUID = 1L;

    public static String TAG = "XMLManager";

    public static String NEWLINE_IDENTIFIER = "@#";

    /**
     * Shared instance. It stays null until get() or init() runs, and each init() call overwrites
     * it.
     */
    private static XMLManager instance = null;

    /**
     * Each table maps an entry id, held as a string, to that entry's values keyed by name; every
     * table below has the same shape.
     */
    private Map<String, Map<String, String>> questions;

    private Map<String, Map<String, String>> answers;

    private Map<String, Map<String, String>> reasons;

    private Map<String, Map<String, String>> habits;
    /**
     * Filled from its own resource, separate from habits, and read through the gethabitsAlarm
     * overloads.
     */
    private Map<String, Map<String, String>> habitsAlarm;

    private Map<String, Map<String, String>> recommends;

    private Map<String, Map<String, String>> results;

    private Map<String, Map<String, String>> conducts;

    private Map<String, Map<String, String>> level_slim;
    private Map<String, Map<String, String>> level_sport;
    private Map<String, Map<String, String>> pal;
    private Map<String, Map<String, String>> sport;
    /**
     * These last five tables have no setters or whole-table getters; they are assigned only in the
     * constructor and read one entry at a time.
     */
    private Map<String, Map<String, String>> stages;
    private Map<String, Map<String, String>> taskTypes;
    private Map<String, Map<String, String>> taskTellFriends;
    private Map<String, Map<String, String>> taskShouts;
    private Map<String, Map<String, String>> taskPhotographs;

    /**
     * The first call builds the instance and parses every resource; later calls return that same
     * object until init() replaces it.
     */
    public static XMLManager get() {
        if (instance == null) {
            init();
        }
        return instance;
    }

    /**
     * Parses every resource again and installs a new instance; callers still holding the old
     * instance keep its old tables.
     */
    public static void init() {
        instance = new XMLManager();
    }

    /**
     * Reads resources through the application context from SlimApp, so it needs no caller context.
     * One try covers every parse, so if a parse throws, the exception is printed and every table
     * assigned after that point stays null; lookups on such a table then throw
     * NullPointerException.
     */
    private XMLManager() {
        try {
            Context mContext = SlimApp.getContext();
            setQuestions(XMLParser.parseXml(mContext,
                    R.xml.question));
            setAnswers(XMLParser.parseXml(mContext, R.xml.answer));
            setReasons(XMLParser.parseXml(mContext,
                    R.xml.reason));
            setHabits(XMLParser.parseXml(mContext,
                    R.xml.habit));
            sethabitsAlarm(XMLParser.parseXml(mContext,
                    R.xml.habit_alarm));
            setRecommends(XMLParser.parseXml(mContext,
                    R.xml.recommend));
            setResults(XMLParser.parseXml(mContext,
                    R.xml.result));
            setLevel_slim(XMLParser.parseXml(mContext,
                    R.xml.level_slim));
            setLevel_sport(XMLParser.parseXml(mContext,
                    R.xml.level_sport));
            setPal(XMLParser.parseXml(mContext,
                    R.xml.pal));
            setSport(XMLParser.parseXml(mContext,
                    R.xml.sport));
            setConducts(XMLParser.parseXml(mContext,
                    R.xml.conduct));
            stages = XMLParser.parseXml(mContext, R.xml.stage);
            taskTypes = XMLParser.parseXml(mContext, R.xml.task_type);
            taskTellFriends = XMLParser.parseXml(mContext, R.xml.task_tell_friend);
            taskShouts = XMLParser.parseXml(mContext, R.xml.task_shout);
            taskPhotographs = XMLParser.parseXml(mContext, R.xml.task_photograph);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the stored table itself rather than a copy.
     */
    public Map<String, Map<String, String>> getQuestions() {
        return questions;
    }

    public void setQuestions(
            Map<String, Map<String, String>> questions) {
        this.questions = questions;
    }

    /**
     * Returns null when no entry has that id, for example when no key "0" exists for id 0.
     */
    public Map<String, String> getQuestionByID(int id) {
        return questions.get(String.valueOf(id));
    }

    public Map<String, Map<String, String>> getAnswers() {
        return answers;
    }

    public void setAnswers(
            Map<String, Map<String, String>> answers) {
        this.answers = answers;
    }

    public Map<String, String> getAnswerByID(int id) {
        return answers.get(String.valueOf(id));
    }

    public Map<String, Map<String, String>> getReasons() {
        return reasons;
    }

    public void setReasons(
            Map<String, Map<String, String>> reasons) {
        this.reasons = reasons;
    }

    public Map<String, String> getReasonByID(int id) {
        return reasons.get(String.valueOf(id));
    }

    public Map<String, Map<String, String>> getHabits() {
        return habits;
    }

    public void setHabits(
            Map<String, Map<String, String>> habits) {
        this.habits = habits;
    }

    public Map<String, String> getHabitByID(int id) {
        return habits.get(String.valueOf(id));
    }

    public void sethabitsAlarm(
            Map<String, Map<String, String>> habitsAlarm) {
        this.habitsAlarm = habitsAlarm;
    }

    public Map<String, Map<String, String>> getHabitsAlarm() {
        return habitsAlarm;
    }

    /**
     * Two overloads. The int form converts to a decimal string, while the String form uses the key
     * exactly as given, so "07" does not match an entry stored under "7".
     */
    public Map<String, String> gethabitsAlarm(int id) {
        return habitsAlarm.get(String.valueOf(id));
    }

    public Map<String, String> gethabitsAlarm(String id) {
        return habitsAlarm.get(id);
    }

    public Map<String, Map<String, String>> getRecommends() {
        return recommends;
    }

    public void setRecommends(
            Map<String, Map<String, String>> recommends) {
        this.recommends = recommends;
    }


    public Map<String, String> getRecommendByID(int id) {
        return recommends.get(String.valueOf(id));

    }

    public Map<String, Map<String, String>> getResults() {
        return results;
    }

    public void setResults(
            Map<String, Map<String, String>> results) {
        this.results = results;
    }

    public Map<String, String> getResultByID(int id) {
        return results.get(String.valueOf(id));
    }

    public Map<String, Map<String, String>> getConducts() {
        return conducts;
    }

    public void setConducts(
            Map<String, Map<String, String>> conducts) {
        this.conducts = conducts;
    }

    public Map<String, String> getConductByID(int id) {
        return conducts.get(String.valueOf(id));
    }

    public Map<String, Map<String, String>> getLevel_slim() {
        return level_slim;
    }

    public void setLevel_slim(Map<String, Map<String, String>> level_slim) {
        this.level_slim = level_slim;
    }

    public Map<String, String> getLevel_slimByID(int id) {
        return level_slim.get(String.valueOf(id));
    }

    public Map<String, Map<String, String>> getLevel_sport() {
        return level_sport;
    }

    public void setLevel_sport(Map<String, Map<String, String>> level_sport) {
        this.level_sport = level_sport;
    }

    public Map<String, String> getLevel_sportByID(int id) {
        return level_sport.get(String.valueOf(id));
    }

    public Map<String, Map<String, String>> getPal() {
        return pal;
    }

    public void setPal(Map<String, Map<String, String>> pal) {
        this.pal = pal;
    }

    public Map<String, String> getPalByID(int id) {
        return pal.get(String.valueOf(id));
    }

    public Map<String, Map<String, String>> getSport() {
        return sport;
    }

    public void setSport(Map<String, Map<String, String>> sport) {
        this.sport = sport;
    }

    public Map<String, String> getSportByID(int id) {
        return sport.get(String.valueOf(id));
    }

    /**
     * Uses the same int-to-string lookup as the other by-id methods.
     */
    public Map<String, String> getStage(int id) {
        return stages.get(String.valueOf(id));
    }

    public Map<String, String> getTaskType(int id) {
        return taskTypes.get(String.valueOf(id));
    }

    public Map<String, String> getTaskTellFriend(int id) {
        return taskTellFriends.get(String.valueOf(id));
    }

    public Map<String, String> getTaskShout(int id) {
        return taskShouts.get(String.valueOf(id));
    }

    public Map<String, String> getTaskPhotogragh(int id) {
        return taskPhotographs.get(String.valueOf(id));
    }
}
