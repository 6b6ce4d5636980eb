/*
 * Rebuilds the activity's media player when posted to the UI handler by DefinitionChoiceListener,
 * releasing the old player before creating the new one.
 */
package com.cyvolio.library.vod;

class RecreateMediaPlayerRunnable
  implements Runnable
{
  final DefinitionChoiceListener definitionListener;

  RecreateMediaPlayerRunnable(DefinitionChoiceListener definitionListener)
  {
    this.definitionListener = definitionListener;
  }

  public void run()
  {
    this.definitionListener.activity.releaseMediaPlayer();
    this.definitionListener.activity.createMediaPlayer();
  }
}
