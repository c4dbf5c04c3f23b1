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
      // A duration of 0 is Toast.LENGTH_SHORT, and the service acts as the context.
      Toast.makeText(service, message, 0).show();
  }
}
