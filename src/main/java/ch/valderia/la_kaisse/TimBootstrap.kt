package ch.valderia.la_kaisse

import android.app.Activity

import com.facebook.react.ReactPackage
import com.velneria.timapi.TerminalAndroid

/** Initializes the TIM terminal API from the main Activity and exposes its React packages. */
object TimBootstrap {
  /**
   * Passes the Activity to TerminalAndroid when the Activity is created.
   */
  fun onCreate(activity: Activity) {
    TerminalAndroid.onCreate(activity)
  }

  /**
   * Only WorldlineTimPackage is registered.
   */
  fun packages(): List<ReactPackage> = listOf(WorldlineTimPackage())
}
