package elleria.ui.main

/**
 * Activity to display the splash screen
 */
class ActivitySplashScreen : SplashActivity()
