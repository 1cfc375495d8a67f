/*
 * Extends OperationArticle with a question, all answers held in one string, and an int for the
 * right answer; the answers string is not parsed or split here.
 */
package com.cyvofen.android.slimcoach.bean;

public class OperationArticleJFZS extends OperationArticle{

	private String mQuestion;
	
	private String mAnswers;
	
	private int mRightAnswer;

	public String getQuestion() {
		return mQuestion;
	}

	public void setQuestion(String question) {
		mQuestion = question;
	}

	public String getAnswers() {
		return mAnswers;
	}

	public void setAnswers(String answers) {
		mAnswers = answers;
	}

	public int getRightAnswer() {
		return mRightAnswer;
	}

	public void setRightAnswer(int rightAnswer) {
		mRightAnswer = rightAnswer;
	}
}
