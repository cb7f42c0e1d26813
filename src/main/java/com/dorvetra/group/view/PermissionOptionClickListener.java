/*
 * Routes taps on a PermissionPopupView option row to selectOption, passing the row's view id,
 * which selectOption turns into an option index (ids 1300 to 1302 become 0 to 2).
 */
package com.dorvetra.group.view;

import android.view.View;

class PermissionOptionClickListener implements View.OnClickListener {
                final PermissionPopupView permissionView;
                
                PermissionOptionClickListener(PermissionPopupView outer) {
                    this.permissionView = outer;
                }
                
                @Override
                public void onClick(View view) {
                    permissionView.selectOption(view.getId());
                }
            }
