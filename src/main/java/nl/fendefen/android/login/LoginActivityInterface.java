/*
 * Callbacks that the login-package dialog listeners and web client invoke on their hosting screen.
 */
package nl.fendefen.android.login;

public interface LoginActivityInterface {

	void switchToLoginScreen();
	void switchToMainScreen();
	void hideProgressSpinner();
	void showLoginFailedAlert();
	void startLoginProcedure();
	void getFreshData();
}
