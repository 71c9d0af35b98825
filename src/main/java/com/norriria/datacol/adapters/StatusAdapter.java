/*
 * Shows each StatusModel as a row of status_list_item. The row holds the form's id, date,
 * supplier, company and message, plus the logged-in user's name. It also shows a status label
 * whose colour depends on the item's numeric status code. Rows are recycled through a ViewHolder
 * kept in each row's tag.
 */
package com.norriria.datacol.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norriria.datacol.R;
import com.norriria.datacol.models.StatusModel;
import com.norriria.datacol.session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class StatusAdapter extends ArrayAdapter<StatusModel> {
    /**
     * Caches the row's seven text views so a recycled row skips the findViewById lookups.
     */
    private static class ViewHolder {
        private TextView formId, formDate, formSupplier, formStatus, formUser, formCompany, formMessage;
    }

    private Context context;
    private ArrayList<StatusModel> status;
    /**
     * Created again on every getView call rather than once per adapter.
     */
    SessionManager session;

    public StatusAdapter(Context context, ArrayList<StatusModel> status) {
        super(context, 0, status);

        this.context = context;
        this.status = status;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final StatusModel statusModel = getItem(position);
        final ViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.status_list_item, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.formId = convertView.findViewById(R.id.formId);
            viewHolder.formDate = convertView.findViewById(R.id.formDate);
            viewHolder.formSupplier = convertView.findViewById(R.id.formSupplier);
            viewHolder.formStatus = convertView.findViewById(R.id.formStatus);
            viewHolder.formUser = convertView.findViewById(R.id.formUser);
            viewHolder.formCompany = convertView.findViewById(R.id.formCompany);
            viewHolder.formMessage = convertView.findViewById(R.id.formMsg);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.formId.setText(statusModel.getId());
        viewHolder.formDate.setText(statusModel.getDate());
        viewHolder.formSupplier.setText(statusModel.getSupplier());
        viewHolder.formCompany.setText(statusModel.getCompany());
        viewHolder.formMessage.setText(statusModel.getMessage());

        // The user name comes from the session, not from the StatusModel, so every row shows the
        // same "@name" for whoever is logged in.
        session = new SessionManager(getContext());
        HashMap<String, String> user = session.getLoggedUser();
        String name = user.get("username");

        viewHolder.formUser.setText("@" + name);

        // Codes 0 and 1 share the amber colour, 2 is green and 3 is red. Any other code matches no
        // case, so the label keeps its earlier text and colour, which on a recycled row belong to
        // another item.
        switch (statusModel.getStatus()) {
            case 0:
                viewHolder.formStatus.setText("In Progress");
                viewHolder.formStatus.setTextColor(Color.parseColor("#f4af41"));
                break;

            case 1:
                viewHolder.formStatus.setText("Approval Pending");
                viewHolder.formStatus.setTextColor(Color.parseColor("#f4af41"));
                break;

            case 2:
                viewHolder.formStatus.setText("Approved");
                viewHolder.formStatus.setTextColor(Color.parseColor("#00a651"));
                break;

            case 3:
                viewHolder.formStatus.setText("Rejected");
                viewHolder.formStatus.setTextColor(Color.parseColor("#f44842"));
                break;
        }

        return convertView;
    }
}
