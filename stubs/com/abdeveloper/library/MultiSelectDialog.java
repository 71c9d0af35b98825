package com.abdeveloper.library;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the unserved com.abdeveloper.library (not in any registry here), written from its
 * callers: a dialog with a multi-choice list that starts with the preselected ids ticked, keeps
 * the ticks within the min and max limits, and reports the ticked ids, their names and a text of
 * the names on submit, or a cancel.
 */
public class MultiSelectDialog extends AppCompatDialogFragment {

    public interface SubmitCallbackListener {
        void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString);

        void onCancel();
    }

    private String title = "", positiveText = "OK", negativeText = "Cancel";
    private int titleSize = 18, minSelection = 0, maxSelection = Integer.MAX_VALUE;
    private List<Integer> preSelectedIds = new ArrayList<>();
    private List<MultiSelectModel> models = new ArrayList<>();
    private SubmitCallbackListener listener;
    private boolean[] checked;

    public MultiSelectDialog title(String title) {
        this.title = title;
        return this;
    }

    public MultiSelectDialog titleSize(int titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public MultiSelectDialog positiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public MultiSelectDialog negativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public MultiSelectDialog setMinSelectionLimit(int minSelection) {
        this.minSelection = minSelection;
        return this;
    }

    public MultiSelectDialog setMaxSelectionLimit(int maxSelection) {
        this.maxSelection = maxSelection;
        return this;
    }

    public MultiSelectDialog preSelectIDsList(ArrayList<Integer> preSelectedIds) {
        this.preSelectedIds = preSelectedIds;
        return this;
    }

    public MultiSelectDialog multiSelectList(ArrayList<MultiSelectModel> models) {
        this.models = models;
        return this;
    }

    public MultiSelectDialog onSubmit(SubmitCallbackListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = new String[models.size()];
        checked = new boolean[models.size()];
        for (int i = 0; i < models.size(); i++) {
            names[i] = models.get(i).getName();
            checked[i] = preSelectedIds.contains(models.get(i).getId());
        }
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextSize(titleSize);
        titleView.setPadding(48, 32, 48, 16);
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setCustomTitle(titleView)
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which, boolean isChecked) {
                        if (isChecked && count() > maxSelection) {
                            checked[which] = false;
                            ((AlertDialog) d).getListView().setItemChecked(which, false);
                            Toast.makeText(getContext(), "You can select up to " + maxSelection, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setPositiveButton(positiveText, null)
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel();
                    }
                })
                .create();
        // Set on show so that a selection below the minimum keeps the dialog open.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submit();
                    }
                });
            }
        });
        return dialog;
    }

    private int count() {
        int count = 0;
        for (boolean c : checked) {
            if (c) count++;
        }
        return count;
    }

    private void submit() {
        if (count() < minSelection) {
            Toast.makeText(getContext(), "Select at least " + minSelection, Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<Integer> ids = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            if (checked[i]) {
                ids.add(models.get(i).getId());
                names.add(models.get(i).getName());
            }
        }
        dismiss();
        listener.onSelected(ids, names, TextUtils.join(", ", names));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        listener.onCancel();
    }
}
