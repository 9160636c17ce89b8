/*
 * Four public ints that default to 0, so an unset is_sign_up reads as not done.
 */
package com.zendalia.stategy.mode;

/**
 * The user's score: the total, what this request added, error_type above 0 when the reward was
 * not given (already had today), and whether today's sign-in is done (1).
 */
public class UserTotalScore {

	public int score;
	public int acquire_score;
	public int error_type;
	public int is_sign_up;
}
