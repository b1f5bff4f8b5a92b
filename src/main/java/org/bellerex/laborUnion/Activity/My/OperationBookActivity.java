/*
 * Shows a list of manuals fetched once with a GET from common/manuals and opens a tapped entry's
 * URL in the shared web view screen, titled with the entry's name. The request starts in onCreate,
 * but its reply is handled later on a Handler, where it appends to operationBookList and notifies
 * the adapter that setOnClick creates, so that adapter must exist before the reply is handled.
 * Only a successful reply with code "0" changes the screen; failures, other codes and parse errors
 * leave the list empty with no message.
 */
package org.bellerex.laborUnion.Activity.My;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.Activity.CommonWebViewActivity;
import org.bellerex.laborUnion.Adapter.OperationBookAdapter;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Web.Model.OperationBook;
import org.bellerex.laborUnion.Web.Model.OperationBookModel;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

/**
 * 操作手册
 *
 */

public class OperationBookActivity extends BaseActivity{

    private ImageView backImage;

    private RecyclerView recyclerView;

    private OperationBookAdapter adapter;
    /**
     * Handed to the adapter by reference. It is filled once per activity instance and never
     * cleared, so each new instance starts empty.
     */
    private List<OperationBook> operationBookList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.operation_book);

        //获取操作手册
        getOperationBook();
    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.OperationBook_Back);
        recyclerView = (RecyclerView) findViewById(R.id.OperationBook_RecyclerView);
    }

    @Override
    protected void setOnClick() {
        backImage.setOnClickListener(this);

        // The adapter is created here rather than in initView, and the reply handler notifies this
        // instance.
        adapter = new OperationBookAdapter(this, operationBookList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickLitener(new OperationBookAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position)
            {
                if (operationBookList != null)
                {
                    // Skips a position beyond the list; the position is otherwise used as given.
                    if (position < operationBookList.size())
                    {
                        OperationBook operationBook = operationBookList.get(position);

                        Intent intent = new Intent(OperationBookActivity.this, CommonWebViewActivity.class);
                        // Passes the manual's name as the title under "TitleName" and its address
                        // under "URL".
                        intent.putExtra("TitleName", operationBook.getName());
                        intent.putExtra("URL", operationBook.getUrl());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 获取操作手册
     */
    protected void getOperationBook()
    {
        final Gson gson = new Gson();

        // A plain GET with no body or parameters, so every instance receives the same list.
        WebClient.Get(Net.APP + "common/manuals", new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                String backData = (String) msg.obj;

                // Only a what of 0 is handled; any other value returns without telling the user.
                switch (msg.what)
                {
                    case 0://成功

                        boolean isRight = MatchTool.isJsonRight(OperationBookActivity.this, backData, false);

                        if (isRight)
                        {
                            try
                            {
                                OperationBookModel mOperationBookModel = gson.fromJson(backData, OperationBookModel.class);

                                String code = mOperationBookModel.getCode();

                                if (code.equals("0"))
                                {
                                    // An empty or null data list leaves the screen unchanged and
                                    // does not notify the adapter.
                                    ArrayList<OperationBook> operationBooks = mOperationBookModel.getData();

                                    if (operationBooks != null && operationBooks.size() > 0)
                                    {
                                        operationBookList.addAll(operationBooks);

                                        adapter.notifyDataSetChanged();
                                    }
                                }

                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        break;
                }

                return false;
            }
        }));
    }

    @Override
    protected void widgetClick(View v)
    {
        switch (v.getId())
        {
            case R.id.OperationBook_Back:

                // The back arrow only closes the screen.
                finish();

                break;
        }
    }
}
