/*
 * A Fragment that fetches the gift catalogue from the GetGiftList service and shows it in a
 * ListView. onCreateView inflates the layout, and when a user is stored it opens a progress dialog
 * and calls the service with no parameters, registering RunUI under the key "GiftResult". RunUI
 * reads that key and then shows an error or a no-data message, or parses the JSON array into
 * HRRecruitGift items for HRRecruitGiftListAdapter. The dialog is closed and the key removed in
 * every case.
 */
package com.galdefen.HR;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.Adapter.HRRecruitGiftListAdapter;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.HRRecruitGift;
import com.galdefen.entity.RichUser;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HRRecruitGiftList extends Fragment {

    /**
     * Set in onCreateView; RunUI uses it for its context and to attach the adapter, so the
     * callback depends on the view having been created first.
     */
    private ListView lv;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    public static HRRecruitGiftList newInstance(String category) {
        HRRecruitGiftList fragment = new HRRecruitGiftList();
        Bundle args = new Bundle();
        args.putString("", category);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(
                R.layout.activity_hr_recruit_gift_list_pages, container, false);
        lv = view.findViewById(R.id.lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // With no stored user, no request is sent and the list stays empty.
        RichUser richUser = Utility.GetUser(view.getContext());
        if(richUser != null)
        {
            Hashtable<String,Object> params = new Hashtable<String,Object>();
            ProcessDlg.showProgressDialog(view.getContext(), view.getContext().getString(R.string.Init));
            try
            {
                // The two catch blocks below cover the reflective instance creation inside this
                // call.
                InvokeService.InvokeHttpsSrv("https://mobile.portal.example/HRJob.asmx?WSDL", "http://Rich/", "GetGiftList", params, RunUI, HRRecruitMyScoresActivity.class.newInstance(), "GiftResult");
            }
            catch (java.lang.InstantiationException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
        }
        return view;
    }
    private Runnable RunUI = new Runnable() {
        @Override
        public void run() {
            String strCBServiceResult = Utility.GetThreadValue("GiftResult");

            try {
                // An exception result is reported first, then an empty one as no data; only the
                // remaining case is parsed.
                if(Utility.IsException(strCBServiceResult))
                {
                    MyMessage.AlertMsg(lv.getContext(), strCBServiceResult);
                    // Returning inside try still runs finally, so the dialog closes and the key is
                    // cleared.
                    return;
                }
                else if(!Utility.IsServiceMsgEmpty(strCBServiceResult))
                {
                    JSONArray jsonArray = new JSONArray(strCBServiceResult);

                    int i, nLen = jsonArray.length();
                    HRRecruitGiftListAdapter a;

                    List<HRRecruitGift> items = new ArrayList<>();
                    for (i = 0; i < nLen; ++i) {
                        // Each element must be an object with Picture, Title and Score; a missing
                        // key throws JSONException, whose message is shown instead of a partial
                        // list.
                        JSONObject data = (JSONObject) jsonArray.get(i);
                        String strImageUrl = data.getString("Picture");
                        String strGiftName = data.getString("Title");
                        String strGiftScore = data.getString("Score");
                        // Picture is used as both the image URL and the thumbnail.
                        String strThumbnail = data.getString("Picture");
                        items.add(new HRRecruitGift(strGiftName,strGiftScore,strImageUrl,strThumbnail));
                    }

                    a = new HRRecruitGiftListAdapter(items, lv.getContext(), null);
                    lv.setAdapter(a);
                }
                else
                    MyMessage.AlertMsg(lv.getContext(),lv.getContext().getString(R.string.NoData));
            }
            catch (JSONException ex)
            {
                MyMessage.AlertMsg(lv.getContext(),ex.getMessage());
            }
            finally {
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("GiftResult");
            }
        }
    };

}
