/*
 * Shows a user's orders in a list, one row per order, with content driven by the order's status,
 * type and ticket pickup method. getView rebinds every part of the row on each call: the coloured
 * time badge, title and unit, quantity, the logo loaded through the Volley image loader, the
 * status label and the action area. Row actions go to the OrderActionListener given at
 * construction, passed the position or the order. The order list is held by reference, so changes
 * the listener makes appear after notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.alteria.R;
import com.alteria.activities.usercenter.UserOrderActivity;
import com.alteria.model.Order;
import com.alteria.views.VerticalTextView;

import java.util.List;

public class UserOrderAdapter extends BaseAdapter {

    /**
     * listener must be non-null, since every click handler calls it without a check.
     */
    public UserOrderAdapter(Context context, List<Order> orders, UserOrderActivity.OrderActionListener listener) {
        this.context = context;
        this.orders = orders;
        this.listener = listener;
    }

    private Context context;
    private List<Order> orders;
    private UserOrderActivity.OrderActionListener listener;

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    /**
     * Typed accessor used throughout getView; getItem returns the same object.
     */
    public Order getOrder(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * All rows use a single layout; the holder is built once per inflated view and kept as its
     * tag.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so root layout attributes that need a parent are not
            // applied and the list supplies the row's layout parameters.
            convertView = LayoutInflater.from(context).inflate(R.layout.userorder_item, null);
            holder = new OrderHolder();
            holder.timeView = (VerticalTextView) convertView.findViewById(R.id.order_item_vt_time);
            holder.tradeNoText = (TextView) convertView.findViewById(R.id.order_item_tv_tradeno);
            holder.stateText = (TextView) convertView.findViewById(R.id.order_item_tv_state);
            holder.logoImage = (ImageView) convertView.findViewById(R.id.order_item_iv_logo);
            holder.titleText = (TextView) convertView.findViewById(R.id.order_item_tv_title);
            holder.unitText = (TextView) convertView.findViewById(R.id.order_item_tv_zhang);
            holder.quantityText = (TextView) convertView.findViewById(R.id.order_item_tv_num);
            holder.priceText = (TextView) convertView.findViewById(R.id.order_item_tv_price);
            holder.rightLayout = convertView.findViewById(R.id.order_item_rl_right);
            holder.bottomLayout = convertView.findViewById(R.id.order_item_rl_bottom);
            holder.payLayout = convertView.findViewById(R.id.order_item_ll_pay);
            holder.qrCodeImage = (ImageView) convertView.findViewById(R.id.order_item_iv_qrcode);
            holder.qrCodeText = (TextView) convertView.findViewById(R.id.order_item_tv_qrcode);
            holder.labelText = (TextView) convertView.findViewById(R.id.order_item_tv_bt_left);
            holder.valueText = (TextView) convertView.findViewById(R.id.order_item_tv_bt_right);
            holder.cancelOrderText = (TextView) convertView.findViewById(R.id.order_item_tv_cancel_order);
            holder.buyButton = (Button) convertView.findViewById(R.id.order_item_bt_buy);
            holder.reserveLayout = convertView.findViewById(R.id.order_item_ll_reserve);
            holder.watchReserveText = (TextView) convertView.findViewById(R.id.order_item_tv_watch_reserve);
            holder.reserveGoText = (TextView) convertView.findViewById(R.id.order_item_tv_reserve_go);
            holder.shareButton = (Button) convertView.findViewById(R.id.order_item_bt_share);

            convertView.setTag(holder);
        } else {
            holder = (OrderHolder) convertView.getTag();
        }

        // The badge background cycles through three drawables by position: rows 0 and 3 get c1,
        // row 4 gets c2, row 5 gets c3.
        switch (position % 3) {
            case 0: {
                holder.timeView.setBackgroundResource(R.drawable.order_bg_c1);
                break;
            }
            case 1: {
                holder.timeView.setBackgroundResource(R.drawable.order_bg_c2);
                break;
            }
            case 2: {
                holder.timeView.setBackgroundResource(R.drawable.order_bg_c3);
                break;
            }
        }
        // addTime is split on spaces and must have at least two parts, the second at least five
        // characters; a time part of "18:30:00" gives "18:30", passed with the date part to the
        // badge. An empty addTime leaves the text from any recycled row.
        String addTime = getOrder(position).addTime;
        if (StringUtil.isNotEmpty(addTime)) {
            String[] time = addTime.split(" ");
            //　显示时分
            holder.timeView.setText(time[1].substring(0, 5), time[0]);
        }

        holder.tradeNoText.setText("订单号：" + getOrder(position).tradeNo);
        // Goods orders use the goods name and the unit 份, or 张 for group-buy goods; other orders
        // use the drama name and 张.
        if (getOrder(position).isGoodsOrder()) {
            holder.titleText.setText(getOrder(position).goodsname);
            if (getOrder(position).isPinTuan()) {
                holder.unitText.setText("张");
            } else {
                holder.unitText.setText("份");
            }
        } else {
            holder.titleText.setText(getOrder(position).dramaname);
            holder.unitText.setText("张");
        }
        holder.quantityText.setText(getOrder(position).quantity);
        // The logo is requested from dramalogo at 270 by 360 whatever the order type.
        HttpService.VOLLEY.startImageLoader(holder.logoImage, getOrder(position).dramalogo, 270, 360);

        String status = getOrder(position).status;
        final String stateName;
        // An unpaid order shows totalAmount with the cancel and pay actions and hides the bottom
        // pickup area; its pickup details are not bound.
        if ("new".equalsIgnoreCase(status)) {
            stateName = "等待支付";
            holder.payLayout.setVisibility(View.VISIBLE);
            holder.shareButton.setVisibility(View.GONE);
            holder.cancelOrderText.setVisibility(View.VISIBLE);
            holder.buyButton.setVisibility(View.VISIBLE);
            holder.bottomLayout.setVisibility(View.GONE);
            holder.priceText.setText(getOrder(position).totalAmount);
        } else {
            // Any other status shows amount rather than totalAmount, and an unrecognised status
            // gets the pending label.
            if ("success".equalsIgnoreCase(status)) {
                stateName = "交易成功";
            } else if ("paid".equalsIgnoreCase(status)) {
                stateName = "支付成功";
            } else if ("refund".equalsIgnoreCase(status)) {
                stateName = "已退款";
            } else {
                stateName = "待处理";
            }
            holder.priceText.setText(getOrder(position).amount);

            // A group-buy order with no bound trade number shows only the share button in the pay
            // area; every other order that is not new shows the bottom pickup area instead.
            if (getOrder(position).isPinTuan() && StringUtil.isEmpty(getOrder(position).bindtradeno)) {
                holder.payLayout.setVisibility(View.VISIBLE);
                holder.shareButton.setVisibility(View.VISIBLE);
                holder.cancelOrderText.setVisibility(View.GONE);
                holder.buyButton.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.GONE);
            } else {
                holder.payLayout.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.VISIBLE);
            }

            if (getOrder(position).isFiltertm()) {
                holder.qrCodeImage.setVisibility(View.GONE);
                holder.qrCodeText.setVisibility(View.GONE);
                holder.labelText.setVisibility(View.GONE);
                holder.valueText.setVisibility(View.GONE);
            } else {
                // 取票方式
                String taketype = getOrder(position).takemethod;
                if ("E".equalsIgnoreCase(taketype)) {
                    // 邮寄
                    holder.qrCodeImage.setVisibility(View.GONE);
                    holder.qrCodeText.setVisibility(View.GONE);
                    holder.labelText.setVisibility(View.VISIBLE);
                    holder.valueText.setVisibility(View.VISIBLE);
                    holder.labelText.setText("快递地址");
                    // The address uses smaller text and a zero top margin; the A branch raises the
                    // margin for a single password, so each branch sets it again.
                    holder.valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.labelText.getLayoutParams();
                    param.topMargin = 0;
                    holder.labelText.setLayoutParams(param);

                    holder.valueText.setText(getOrder(position).expressAddress);
                } else if ("A".equalsIgnoreCase(taketype)) {
                    // 现场自取
                    holder.qrCodeImage.setVisibility(View.GONE);
                    holder.qrCodeText.setVisibility(View.GONE);
                    holder.labelText.setVisibility(View.VISIBLE);
                    holder.valueText.setVisibility(View.VISIBLE);

                    holder.labelText.setText("取票密码");

                    // Passwords are shown only for a completed trade with at least one password,
                    // otherwise the value is cleared; the test compares the label chosen above, so
                    // it depends on that exact text.
                    if (stateName.equals("交易成功") && getOrder(position).checkPasswords.size() > 0) {
                        // More than one password shows a tap prompt in small text instead of the
                        // passwords.
                        if (getOrder(position).checkPasswords.size() > 1) {
                            holder.valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.labelText.getLayoutParams();
                            param.topMargin = 0;
                            holder.labelText.setLayoutParams(param);
                            holder.valueText.setText("点击查看多个取票密码");
                        } else {
                            // A screen width of 480 or less, as DisplayUtil reports it, gets 18sp
                            // for the single password and wider screens get 22sp, with a 7dp top
                            // margin on the label.
                            if (DisplayUtil.getScreenWidth(context) <= 480) {
                                holder.valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                            } else {
                                holder.valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                            }

                            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.labelText.getLayoutParams();
                            param.topMargin = DisplayUtil.dipToPx(context, 7);
                            holder.labelText.setLayoutParams(param);

                            // Drama orders look the password up by the first play's dpid and goods
                            // orders by goodsid; other order types leave the value text unchanged.
                            // The regex adds a space after each four-digit group not at the end:
                            // "12345678" becomes "1234 5678" and "123456" becomes "1234 56".
                            if ("drama".equalsIgnoreCase(getOrder(position).ordertype)) {
                                holder.valueText.setText(getOrder(position).checkPasswords.get(getOrder(position).playInfos.get(0).dpid).replaceAll("\\d{4}(?!$)", "$0 "));
                            } else if ("goods".equalsIgnoreCase(getOrder(position).ordertype)) {
                                holder.valueText.setText(getOrder(position).checkPasswords.get(getOrder(position).goodsid).replaceAll("\\d{4}(?!$)", "$0 "));
                            }
                        }

                    } else {
                        holder.valueText.setText("");
                    }
                } else if ("C".equalsIgnoreCase(taketype)) {
                    // 二维码验票
                    holder.qrCodeImage.setVisibility(View.VISIBLE);
                    holder.qrCodeText.setVisibility(View.VISIBLE);
                    holder.labelText.setVisibility(View.GONE);
                    holder.valueText.setVisibility(View.GONE);

                } else if ("I".equalsIgnoreCase(taketype)) {
                    holder.qrCodeImage.setVisibility(View.GONE);
                    holder.qrCodeText.setVisibility(View.GONE);
                    holder.labelText.setVisibility(View.GONE);
                    holder.valueText.setVisibility(View.GONE);
                }
            }
        }

        holder.stateText.setText(stateName);
        // Click listeners are set again on every bind so that a recycled row's buttons act on its
        // current position.
        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.getOrderDetail(position);
            }
        });
        holder.cancelOrderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list redraws right after cancelOrder returns, so only changes the listener
                // makes to the shared list before returning show at once.
                listener.cancelOrder(position);
                notifyDataSetChanged();
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Receives the order object itself rather than its position.
                listener.openGroupBuying(orders.get(position));
            }
        });

        return convertView;
    }


    /**
     * Caches the row's child views so that reusing a row skips the findViewById lookups.
     */
    class OrderHolder {
        VerticalTextView timeView;
        TextView tradeNoText;
        TextView stateText;
        ImageView logoImage;
        TextView unitText;
        TextView titleText;
        TextView quantityText;
        TextView priceText;
        View rightLayout;
        View bottomLayout;
        ImageView qrCodeImage;
        TextView qrCodeText, labelText, valueText;
        View payLayout;
        TextView cancelOrderText;
        Button buyButton;
        View reserveLayout;
        TextView watchReserveText, reserveGoText;
        Button shareButton;

    }
}
