/*
 * Runnable that shows its message as a short toast with the service as context; it has to run on a
 * thread with a Looper, such as the main thread.
 */
package net.mivorio.dev31753.app33035;

import android.widget.Toast;

final class ToastRunnable implements Runnable
{
  String message;
  final RssService service;

  public ToastRunnable(RssService service, String message)
  {
      this.service = service;
      this.message = message;
  }

  @Override
  public final void run()
  {
      // The service acts as the context.
      Toast.makeText(service, message, Toast.LENGTH_SHORT).show();
  }
}
