package nl.fendefen.android.json.account;

/**
 * Answer of the account call; none of its values is read.
 */
public class Account {
}
