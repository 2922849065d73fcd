/*
 * Asks the user to confirm a delete and then carries it out on a data source. confirmDelete builds
 * a handler and registers it as the only listener on a yes/no confirm dialog. When the user
 * answers, onRespond runs, and only a YES response calls delete on the data source. The delete
 * callback either pushes the server diagnoses onto the error stack or calls moveToInsert on the
 * data source.
 */
package com.zenvonor.swt.client.ui;

import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.sdata.DataRequestCallback;
import com.zenvonor.swt.client.sdata.DataRequestEvent;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.widget.MessageDialogEvent;
import com.zenvonor.swt.client.widget.MessageDialogListener;
import com.zenvonor.swt.client.widget.SwtMessageDialog;

public class DefaultDeleteHandler implements MessageDialogListener {
   private final DataSource dataSource;
   private final SwtErrorStack errorStack;
   
   public DefaultDeleteHandler(final DataSource dataSource, final SwtErrorStack errorStack) {      
      // Both checks throw at construction, so the dialog callback never meets a null later.
      if (null == dataSource) {
         throw new NullPointerException("You must specify a value for the dataSource parameter.");
      }
      
      if (null == errorStack) {
         throw new NullPointerException("You must specify a value for the errorStack parameter.");
      }
      
      this.dataSource = dataSource;      
      this.errorStack = errorStack;
   }

   public void onRespond(MessageDialogEvent evt) {
      // Any other response, such as NO, leaves the data untouched.
      if (evt.getResponse() == SwtMessageDialog.ResponseButtonType.YES) {
         dataSource.delete(new DataRequestCallback() {
            public void onFailure(DataRequestEvent event, int statusCode) {
               errorStack.putSDataDiagnoses(event.getDiagnoses());
            }

            public void onSuccess(DataRequestEvent event) {
               // Runs only when the delete succeeded; on failure the data source is not moved and
               // only the diagnoses are reported.
               dataSource.moveToInsert(null);
            }
         });
      }
   }
      
   public static void confirmDelete(final DataSource dataSource, final SwtErrorStack errorStack, final String message) {
      final DefaultDeleteHandler deleteHandler = new DefaultDeleteHandler(dataSource, errorStack);
      SwtMessageDialog.showMessageDialog(
            message, SwtMessageDialog.ResponseButtonSetType.YES_NO,
            SwtMessageDialog.MessageType.CONFIRM, "", new MessageDialogListener[] { deleteHandler });
   }

}
