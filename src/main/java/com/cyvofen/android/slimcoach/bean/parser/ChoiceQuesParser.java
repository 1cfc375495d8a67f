/*
 * Models one choice question that is turned to and from JSON with Gson. The options are held in
 * one string, joined by "&&". getChoiceOpts splits that string, and getOptList turns the parts
 * into ChoiceTextItem rows. When the question is marked done, getOptList checks the row whose
 * 1-based position matches answerId.
 */
package com.cyvofen.android.slimcoach.bean.parser;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syviza.entity.ChoiceTextItem;
import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.utils.DataUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChoiceQuesParser implements Serializable{

	private static final long serialVersionUID = -6058658377788741407L;
	
	private static final String TAG = null;
	/**
	 * Separator passed to DataUtils.parseStringToArray when getChoiceOpts splits answerOpts into
	 * options.
	 */
	public static final String CHOICE_SEPARATOR = "&&";
	
	int qtype = 0;
	boolean done = false;
	String question;
	String answerOpts;
	/**
	 * The 1-based position of the chosen option, stored as text; getOptList reads it only when
	 * done is true.
	 */
	String answerId;
	
	public int getQtype() {
		return qtype;
	}

	public void setQtype(int qtype) {
		this.qtype = qtype;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswerOpts() {
		return answerOpts;
	}
	
	public String[] getChoiceOpts() {
		return DataUtils.parseStringToArray(answerOpts, CHOICE_SEPARATOR);
	}

	public void setAnswerOpts(String answerOpts) {
		this.answerOpts = answerOpts;
	}

	public String getAnswerId() {
		return answerId;
	}

	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}

	public String toJson(){
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
	public static ChoiceQuesParser fromJson(String json){
		Gson gson = new Gson();
		Type type = new TypeToken<ChoiceQuesParser>() {}.getType();
		ChoiceQuesParser infoData = gson.fromJson(json, type);
		return infoData;
	}

	
	/**
	 * Builds the option items, numbered from 1; the answered option is checked.
	 * 
	 * @return the option list, or null if there are no options
	 */
	public List<ChoiceTextItem> getOptList(){
		String[] opts = getChoiceOpts();
		List<ChoiceTextItem> optList = null;
		
		if (opts==null || opts.length==0){
			Log.e(TAG, "choice option is null !! ");
			
		}else{
			// -1 matches no option, so nothing is checked unless a valid answer is parsed below.
			int selectedId = -1;
			String answerId = "";
			try {
				if (isDone()){
					answerId = getAnswerId();
					// A non-numeric answerId throws here. The catch below keeps selectedId at -1,
					// so the list is still built with nothing checked.
					selectedId = Integer.valueOf(answerId);
					
					SlimLog.d(TAG,"Done answerId= "+ answerId);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			SlimLog.d(TAG,"selectedId= "+selectedId+", answerId= "+answerId);
			optList = new ArrayList<ChoiceTextItem>();
			for (int i=0; i<opts.length; i++){
				ChoiceTextItem item = new ChoiceTextItem();
				// Ids are positions counted from 1: with answerId "2", the item at index 1 gets id
				// "2" and is checked.
				item.setId(""+(i+1));
				if (selectedId==(i+1))
					item.setChecked(true);
				item.setText(opts[i]);
				optList.add(item);
			}
		}
		
		return optList;

	}
}
