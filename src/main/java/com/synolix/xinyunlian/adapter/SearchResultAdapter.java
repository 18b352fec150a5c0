/*
 * Binds product search results to list rows that show the image, name, promotion text, produced
 * date, guarantee days and prices, plus a quantity field with minus, plus and order buttons. Each
 * row's quantity lives in the base class's quantities store, keyed by position: binding reads it,
 * and the buttons and the field's text watcher write it. Entered values are clamped between the
 * lowest and the maximum sale quantity, and showWarnings opens a dialog whenever a value is
 * clamped. The order button hands the product and quantity to the registered MyOnClickListener, so
 * one must be set before any order click. Tapping a row's content opens ProductDetailActivity.
 */
package com.synolix.xinyunlian.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.activity.ProductDetailActivity;
import com.synolix.xinyunlian.base.adapter.BaseAdapter;
import com.synolix.xinyunlian.been.viewmodels.TypeProductsBean;
import com.synolix.xinyunlian.expansion.ToastEx;
import com.synolix.xinyunlian.utils.BitmapUtilsEx;
import com.synolix.xinyunlian.utils.DateUtil;
import com.synolix.xinyunlian.utils.NumberUtil;
import com.synolix.xinyunlian.widget.AlignTextView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter<TypeProductsBean> {
    private Context context;
    private BitmapUtils bitmapUtils;

    public Long id ;

    /**
     * Called by the order button with no null check, so it must be set through
     * setMyOnClickListener before a row can be ordered.
     */
    public MyOnClickListener myOnClickListener;

    /**
     * Receives the pressed order button, which is already disabled and showing its in-progress
     * label, along with the row's product and the parsed quantity.
     */
    public interface MyOnClickListener {
        void add(Button btn_add_shopping, TypeProductsBean searchResultDataBean, Integer num);
    }

    public MyOnClickListener getMyOnClickListener() {
        return myOnClickListener;
    }

    public void setMyOnClickListener(MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }

    /**
     * Passes no layout id and no list to the base, because getView inflates its own row layout,
     * and then loads the items through setData.
     */
    public SearchResultAdapter(Context context, List<TypeProductsBean> mList) {
        super(context, 0, null);
        this.context = context;

        bitmapUtils = BitmapUtilsEx.getInstance(this.context);
        setData(mList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_search, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_search_icon);
            viewHolder.tvName = (AlignTextView) convertView.findViewById(R.id.tv_search_name);
            viewHolder.tvDiscount = (TextView) convertView.findViewById(R.id.tv_search_discount);
            viewHolder.tvProductionDate = (TextView) convertView.findViewById(R.id.tv_search_production_date);
            viewHolder.tvExpirationDate = (TextView) convertView.findViewById(R.id.tv_search_expiration_date);
            viewHolder.edtNum = (EditText) convertView.findViewById(R.id.tv_search_num);
            viewHolder.tvPromotionPrice = (TextView) convertView.findViewById(R.id.tv_search_promotion_price);
            viewHolder.tvSalePrice = (TextView) convertView.findViewById(R.id.tv_search_sale_price);
            viewHolder.btnAdd = (Button) convertView.findViewById(R.id.btn_search_add);
            viewHolder.btnSubtract = (Button) convertView.findViewById(R.id.btn_search_subtract);
            viewHolder.btnOrder = (Button) convertView.findViewById(R.id.btn_add_shopping_list);

            viewHolder.llytContentItem = (LinearLayout) convertView.findViewById(R.id.llyt_search_result_content);
            viewHolder.llytSalePrice = (LinearLayout) convertView.findViewById(R.id.llyt_search_sale_price);
            viewHolder.tvDealer = (TextView) convertView.findViewById(R.id.tv_search_dealer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ViewHolder holder = viewHolder;

        final TypeProductsBean info = getItem(position);

        // A missing item leaves the row exactly as it was last bound.
        if (info == null) {
            return convertView;
        }

        // Writes a default maximum onto the bean itself, so the later null checks on the maximum,
        // including the unguarded one in the order listener, see this value.
        if (info.getMaxSaleQuantity() == null) {
            info.setMaxSaleQuantity(1000000l);
        }
        bitmapUtils.display(viewHolder.ivIcon, info.getImage());
        // Assumes quantities holds an entry for every position; a missing entry would fail on
        // toString.
        viewHolder.edtNum.setText(quantities.get(position).toString());
        // Long.equals with a missing lowest sale quantity is false, so the minus button stays
        // enabled in that case.
        if (Long.valueOf(viewHolder.edtNum.getText().toString().trim()).equals(info.getLowestSaleQuantity())) {
            setBtnSubtractUnClickable(viewHolder.btnSubtract);
        } else {
            setBtnSubtractClickable(viewHolder.btnSubtract);
        }

        if (info.getMaxSaleQuantity() != null) {
            if (Long.valueOf(viewHolder.edtNum.getText().toString().trim()) > info.getMaxSaleQuantity()) {
                setBtnAddUnClickable(viewHolder.btnAdd);
            }
            setBtnAddClickable(viewHolder.btnAdd);
        } else {
            setBtnAddClickable(viewHolder.btnAdd);
        }


        viewHolder.tvName.setText((info.getFullName() != null) ? info.getFullName() : "");

        // Promotion text is hidden when it is null, blank or an empty JSON-style list "[]".
        if (info.getPromotions() == null || "".equals(info.getPromotions().trim()) || "[]".equals(info.getPromotions().trim())) {
            viewHolder.tvDiscount.setVisibility(View.GONE);
        } else {
            viewHolder.tvDiscount.setVisibility(View.VISIBLE);
            viewHolder.tvDiscount.setText(info.getPromotions());
        }

        viewHolder.tvProductionDate.setText((info.getProducedDate() != null) ? DateUtil.parse(info.getProducedDate(), "yyyy-MM-dd") : "-");
        viewHolder.tvExpirationDate.setText((info.getGuaranteeDays() != null) ? info.getGuaranteeDays() + "天" : "");


        // The Long minimum reaches int through string concatenation; 1 is used when the product
        // has none.
        int minQuantity = 1;
        if (info.getLowestSaleQuantity() != null) {
            minQuantity = Integer.parseInt(info.getLowestSaleQuantity() + "");
        }
        final int finalMinQuantity = minQuantity;
        final String unit = info.getUnit();


        // With a promotion price, both prices are shown and the sale price is struck through; a
        // missing sale price shows as a formatted 0.0.
        if (info.getPromotionPrice() != null) {
            viewHolder.llytSalePrice.setVisibility(View.VISIBLE);
            viewHolder.tvPromotionPrice.setText(NumberUtil.formatPrice1(info.getPromotionPrice().doubleValue()));
            viewHolder.tvSalePrice.setText((info.getSalePrice() != null) ? NumberUtil.formatPrice1(info.getSalePrice().doubleValue()) : NumberUtil.formatPrice1(0.0));
            viewHolder.tvSalePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            viewHolder.llytSalePrice.setVisibility(View.GONE);
            viewHolder.tvPromotionPrice.setText((info.getSalePrice() != null) ? NumberUtil.formatPrice1(info.getSalePrice().doubleValue()) : NumberUtil.formatPrice1(0.0));
        }

        // Clearing focus first makes the text watcher return early on hasFocus, so the setText
        // calls below skip its clamping and warnings. Lowering the value always re-enables the
        // plus button.
        viewHolder.btnSubtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.edtNum.clearFocus();
                setBtnAddClickable(holder.btnAdd);
                // An empty field becomes 1 even when the lowest sale quantity is higher.
                if (holder.edtNum.getText().toString().trim().equals("")) {
                    holder.edtNum.setText("1");
                    quantities.put(position, 1);

                } else {
                    int num = Integer.valueOf(holder.edtNum.getText().toString().trim()) - 1;
                    // Clamp to the minimum (1 with no lowest sale quantity), for example lowest 5
                    // and field 5: 4 < 5, so a warning is shown and the field stays at 5.
                    if (num < finalMinQuantity) {
                        showWarnings("起订量不足", info.getFullName(), "起订量为", finalMinQuantity, unit);
                        holder.edtNum.setText(finalMinQuantity + "");
                        quantities.put(position, finalMinQuantity);
                        return;
                    } else {
                        holder.edtNum.setText(num + "");
                        quantities.put(position, num);

                    }
                    // Disables minus once the field reaches exactly the lowest sale quantity.
                    if (Long.valueOf(holder.edtNum.getText().toString().trim()).equals(info.getLowestSaleQuantity())) {
                        setBtnSubtractUnClickable(holder.btnSubtract);
                    } else {
                        setBtnSubtractClickable(holder.btnSubtract);
                    }
                }
            }
        });
        // Mirrors the minus button against the maximum. For example, with max 10 and field 10, num
        // becomes 11 > 10, so a warning shows and the field stays at 10. That path returns before
        // the plus button is disabled.
        viewHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.edtNum.clearFocus();
                setBtnSubtractClickable(holder.btnSubtract);
                if (holder.edtNum.getText().toString().trim().equals("")) {
                    holder.edtNum.setText("1");
                    quantities.put(position, 1);
                } else {
                    int num = Integer.valueOf(holder.edtNum.getText().toString().trim()) + 1;
                    if (info.getMaxSaleQuantity() != null) {
                        int max = info.getMaxSaleQuantity().intValue();
                        if (num > max) {
                            showWarnings("超过最大订货量", info.getFullName(), "最大订货量为", max, unit);
                            holder.edtNum.setText(max + "");
                            quantities.put(position, max);
                            return;
                        } else {
                            holder.edtNum.setText(num + "");
                            quantities.put(position, num);

                        }
                    } else {
                        holder.edtNum.setText(num + "");
                        quantities.put(position, num);
                    }

                    // Disables plus once the field equals the maximum; both sides are Long, so
                    // equals compares values.
                    if (Long.valueOf(holder.edtNum.getText().toString().trim()).equals(info.getMaxSaleQuantity())) {
                        setBtnAddUnClickable(holder.btnAdd);
                    } else {
                        setBtnAddClickable(holder.btnAdd);
                    }
                }

            }
        });

        // A maximum of 0 means sold out. A quantity above the maximum also shows the sold-out
        // toast and resets the field to the minimum; for example, max 5 and field 8 reset it to
        // the minimum. Only a valid quantity disables the button and calls the listener. The order
        // path does not update quantities.
        viewHolder.btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ("".equals(holder.edtNum.getText().toString().trim())) {
                    // An empty field falls back to the lowest sale quantity (1 when there is none).
                    holder.edtNum.setText(finalMinQuantity + "");
                }
                if (info.getMaxSaleQuantity() != null && info.getMaxSaleQuantity() == 0l) {
                    final ToastEx toast = ToastEx.getInstance(context);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setText("该商品已售罄");
                    toast.show();

                } else if (Integer.valueOf(holder.edtNum.getText().toString().trim()) > Integer.valueOf(info.getMaxSaleQuantity().toString())) {
                    final ToastEx toast = ToastEx.getInstance(context);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setText("该商品已售罄");
                    toast.show();
                    holder.edtNum.setText(finalMinQuantity + "");
                } else {
                    holder.btnOrder.setClickable(false);
                    holder.btnOrder.setText("正在订购");
                    Integer num = Integer.valueOf(holder.edtNum.getText().toString());
                    myOnClickListener.add((Button) v, info, num);
                }
            }
        });


        // The watcher is installed only when the field gains focus, so only typing by the user
        // goes through its checks.
        viewHolder.edtNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // This replaces the row's earlier watcher, which may still hold the product and
                    // position the view showed before.
                    holder.edtNum.removeTextChangedListener(holder.numWatcher);
                    holder.edtNum.addTextChangedListener(holder.numWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                            try {
                                // While focused, a typed value is clamped. Zero becomes 1
                                // regardless of the minimum. A negative value warns and becomes 1.
                                // A value below the minimum warns and becomes the minimum. A value
                                // above the maximum warns and becomes the maximum. Each clamped
                                // value is stored in quantities, and focus is cleared.
                                if (charSequence.length()!=0) {
                                    if (!holder.edtNum.hasFocus()) {
                                        return;
                                    }
                                    int num = Integer.valueOf(holder.edtNum.getText().toString().trim());
                                    if (num == 0) {
                                        holder.edtNum.setText("1");
                                        holder.edtNum.clearFocus();
                                        quantities.put(position, 1);
                                        return;
                                    } else if (num < 0) {
                                        showWarnings("起订量不足", info.getFullName(), "起订量为", finalMinQuantity, unit);
                                        holder.edtNum.setText("1");
                                        holder.edtNum.clearFocus();
                                        quantities.put(position, 1);
                                        return;
                                    } else if (num < finalMinQuantity) {
                                        showWarnings("起订量不足", info.getFullName(), "起订量为", finalMinQuantity, unit);
                                        holder.edtNum.setText(finalMinQuantity + "");
                                        holder.edtNum.clearFocus();
                                        quantities.put(position, finalMinQuantity);
                                        return;
                                    } else {
                                        if (info.getMaxSaleQuantity() != null) {
                                            int max = info.getMaxSaleQuantity().intValue();
                                            if (num > max) {
                                                showWarnings("超过最大订货量", info.getFullName(), "最大订货量为", max, unit);
                                                holder.edtNum.clearFocus();
                                                holder.edtNum.setText(max + "");
                                                quantities.put(position, max);
                                                return;
                                            }
                                        }

                                    }
                                }

                                // An unclamped value only updates the buttons: minus is disabled
                                // at or below the minimum, and plus at or above the maximum. For
                                // example, with min 2 and max 10, typing 10 leaves minus enabled
                                // and disables plus.
                                if (!"".equals(holder.edtNum.getText().toString().trim())) {
                                    if (Long.valueOf(holder.edtNum.getText().toString().trim()) <= finalMinQuantity) {
                                        setBtnSubtractUnClickable(holder.btnSubtract);
                                    } else {
                                        setBtnSubtractClickable(holder.btnSubtract);
                                    }
                                    if (info.getMaxSaleQuantity() != null) {
                                        if (Long.valueOf(holder.edtNum.getText().toString().trim()) >= info.getMaxSaleQuantity()) {
                                            setBtnAddUnClickable(holder.btnAdd);
                                        } else {
                                            setBtnAddClickable(holder.btnAdd);
                                        }
                                    } else {
                                        setBtnAddClickable(holder.btnAdd);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                }
            }
        });

        // Any editor action toggles the soft keyboard with HIDE_NOT_ALWAYS and consumes the event.
        viewHolder.edtNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                return true;
            }
        });

        viewHolder.llytContentItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("productId", info.getId());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * numWatcher remembers the watcher currently attached to edtNum, so the next focus gain can
     * remove it before adding a new one.
     */
    public static class ViewHolder {
        public ImageView ivIcon;
        public AlignTextView tvName;
        public TextView tvDiscount;
        public TextView tvProductionDate;
        public TextView tvExpirationDate;
        public EditText edtNum;
        public TextView tvPromotionPrice;
        public TextView tvSalePrice;
        public Button btnAdd;
        public Button btnSubtract;
        public Button btnOrder;
        public LinearLayout llytOrder;
        public LinearLayout llytContentItem;
        public LinearLayout llytSalePrice;
        public Button btnModifyOrDelete;
        public TextView tvDealer;
        public TextWatcher numWatcher;
    }

    /**
     * Builds a one-off dialog from the cart toast layout that shows a heading, the product name, a
     * label, a number and a unit. Its button only dismisses the dialog.
     */
    private void showWarnings(String head, String title, String bigOrSmall, int lower, String danwei) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_cart_toast, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        alertDialog.setView(view);
        TextView header = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView name = (TextView) view.findViewById(R.id.tv_cart_name);
        TextView mTvBigOrSmall = (TextView) view.findViewById(R.id.tv_low_or_more);
        TextView mTvNum = (TextView) view.findViewById(R.id.tv_cart_num);
        TextView mTvUnit = (TextView) view.findViewById(R.id.tv_cart_unit);

        Button modify = (Button) view.findViewById(R.id.btn_modify_unit);
        header.setText(head);
        name.setText(title);
        mTvBigOrSmall.setText(bigOrSmall);
        mTvNum.setText(lower + "");
        mTvUnit.setText(danwei);

        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * The enabled and disabled helpers change the background drawable, the enabled state and the
     * text color together, with the disabled state using a fixed light gray.
     */
    private void setBtnAddClickable(Button btnAdd) {
        btnAdd.setBackgroundResource(R.drawable.shape_add_button_clickable);
        btnAdd.setEnabled(true);
        btnAdd.setTextColor(context.getResources().getColor(R.color.gray));
    }


    private void setBtnAddUnClickable(Button btnAdd) {
        btnAdd.setBackgroundResource(R.drawable.shape_add_button_unclickable);
        btnAdd.setEnabled(false);
        btnAdd.setTextColor(Color.rgb(202, 202, 202));
    }


    private void setBtnSubtractClickable(Button btnSubtract) {
        btnSubtract.setBackgroundResource(R.drawable.shape_subtract_button_clickable);
        btnSubtract.setEnabled(true);
        btnSubtract.setTextColor(context.getResources().getColor(R.color.gray));
    }

    private void setBtnSubtractUnClickable(Button btnSubtract) {
        btnSubtract.setBackgroundResource(R.drawable.shape_subtract_button_unclickable);
        btnSubtract.setEnabled(false);
        btnSubtract.setTextColor(Color.rgb(202, 202, 202));
    }
}
