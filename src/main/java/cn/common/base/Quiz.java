package cn.common.base;

import java.util.BitSet;

/**
 * The game grid of a book: one question per game, each with the game's pages as options. It also
 * records the groups the reader went to (mark).
 */
public class Quiz {
	private Question[] questions;
	private final BitSet marked = new BitSet();

	public Quiz(Question[] questions) {
		this.questions = questions;
	}

	public Question[] getQuestions() {
		return questions;
	}

	/** Records that the reader went to the group with this code. */
	public void mark(int code) {
		// Negative codes are ignored here and isMarked reports them unmarked, because BitSet
		// throws on a negative index.
		if (code >= 0)
			marked.set(code);
	}

	public boolean isMarked(int code) {
		return code >= 0 && marked.get(code);
	}
}
