package cn.common.base;

/**
 * The page grid of a book: one question per group (1-based codes), each with the group's pages.
 * mark(code) records that the reader went to that group.
 */
public class Quiz {
	private Question[] questions;
	private boolean[] marked;

	public Quiz(Question[] questions) {
		this.questions = questions;
		this.marked = new boolean[questions.length];
	}

	public Question[] getQuestions() {
		return questions;
	}

	public void mark(int code) {
		if (code > 0 && code <= marked.length)
			marked[code - 1] = true;
	}

	public boolean isMarked(int code) {
		return code > 0 && code <= marked.length && marked[code - 1];
	}
}
