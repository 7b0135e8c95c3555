/*
 * Shows the org chart for one selected account in a RecyclerView. mData is the same list the
 * adapter holds, so replacing its contents and notifying the adapter redraws the chart.
 * setSelectedAccount is the single entry point: onCreate calls it with the signed-in account, and
 * it both records the selection and fetches that person's chart.
 */
package com.galdefen.contacts.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.galdefen.Common.Utility;
import com.galdefen.contacts.model.Organization;
import com.galdefen.entity.RichUser;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The org chart around one person: starts at the signed-in user; tapping a colleague selects
 * him (highlighted) and loads his chart, in which his subordinates are the big cards.
 */
public class ContactsActivity extends RichBaseActivity {
    private final List<Organization> mData = new ArrayList<>();
    private ContactsAdapter mAdapter;
    private String mSelectedAccount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        initTitleBar(getString(R.string.contacts));

        RecyclerView rvContacts = findViewById(R.id.rv_contacts);
        rvContacts.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before setSelectedAccount runs below, because that call notifies
        // it at once.
        mAdapter = new ContactsAdapter(this, mData);
        rvContacts.setAdapter(mAdapter);

        RichUser user = Utility.GetUser(this);
        setSelectedAccount(user == null ? "" : user.GetAccountNo());
    }

    public String getSelectedAccount() {
        return mSelectedAccount;
    }

    public void setSelectedAccount(String account) {
        mSelectedAccount = account;
        // Notifying before the request returns lets the new selection show while the old chart is
        // still on screen.
        mAdapter.notifyDataSetChanged();
        ApiManager.getInstance().getOrganization(account, new Callback<List<Organization>>() {
            @Override
            public void onResponse(Call<List<Organization>> call, Response<List<Organization>> response) {
                List<Organization> body = response.body();
                // Retrofit gives a null body for non-2xx replies, so in that case the current
                // chart is kept.
                if (body != null) {
                    mData.clear();
                    mData.addAll(body);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<Organization>> call, Throwable t) {
                // On a network failure the list is left unchanged and a toast shows the error
                // text.
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
            }
        });
    }
}
