/*
 * Shows saved addresses and handles each row's actions: choosing one when selectable, making one
 * the default, editing and deleting. getView builds every row from scratch and attaches an
 * AddressClickListener to each clickable area. That listener branches on the clicked view id,
 * calls AccountApi for default and delete, and edits the shared list and selection state in place.
 * It then calls notifyDataSetChanged so that getView redraws the rows. Selection starts from the
 * address id passed to the constructor and switches to position tracking once the user taps; the
 * host hears of choices and edits through AddressActionListener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.core.util.AppToast;
import com.alteria.R;
import com.alteria.model.Address;

import java.util.List;

public class AddressListAdapter extends BaseAdapter {

    private List<Address> addresses;
    private Context context;
    private AddressActionListener listener;
    private boolean selectable;
    /**
     * Becomes true on the first user tap. From then on, selectedAddressId no longer moves
     * selectedPosition.
     */
    private boolean userSelected = false;// 已选择
    private int defaultPosition = 0;
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;
    private String selectedAddressId;

    /**
     * These view fields are overwritten on every getView call, so they hold only the views of the
     * most recently built row.
     */
    private TextView nameView;
    private TextView phoneView;
    private TextView addressView;
    private TextView defaultTagView;
    private ImageView checkView;
    private LinearLayout selectLayout;
    private LinearLayout defaultLayout;
    private LinearLayout modifyLayout;
    private LinearLayout deleteLayout;

    /**
     * Cached list size, refreshed only when getCount runs. The listener callbacks receive this
     * cached value.
     */
    private int count=0;

    public AddressListAdapter(List<Address> addresses, Context context, AddressActionListener listener, boolean selectable, String selectedId) {
        this.addresses = addresses;
        this.listener = listener;
        this.selectable = selectable;
        this.context = context;
        this.selectedAddressId = selectedId;
    }

    @Override
    public int getCount() {
    	count= addresses == null ? 0 : addresses.size();
        return count ;
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Address address = addresses.get(position);

        // A new row is inflated on every call and convertView is not reused. Each row therefore
        // starts with fresh views and the layout's own check image.
        convertView = LayoutInflater.from(context).inflate(R.layout.address_item, null);
        nameView = (TextView) convertView.findViewById(R.id.address_item_tv_name);
        phoneView = (TextView) convertView.findViewById(R.id.address_item_tv_num);
        addressView = (TextView) convertView.findViewById(R.id.address_item_tv_address);
        defaultTagView = (TextView) convertView.findViewById(R.id.address_item_tv_default);

        checkView = (ImageView) convertView.findViewById(R.id.address_item_iv_check);
        if (selectable) {
            checkView.setVisibility(View.VISIBLE);
        } else {
            checkView.setVisibility(View.GONE);
        }

        selectLayout = (LinearLayout) convertView.findViewById(R.id.address_item_ll_left);
        defaultLayout = (LinearLayout) convertView.findViewById(R.id.address_item_ll_default);
        modifyLayout = (LinearLayout) convertView.findViewById(R.id.address_item_ll_modify);
        deleteLayout = (LinearLayout) convertView.findViewById(R.id.address_item_ll_delete);

        // defaultAddress is compared as a string. "1" shows the default tag and records
        // defaultPosition, "0" hides the tag, and any other value leaves the tag as inflated.
        if (address.defaultAddress.equals("1")) {
            defaultTagView.setVisibility(View.VISIBLE);
            defaultPosition = position;
        } else if (address.defaultAddress.equals("0")) {
            defaultTagView.setVisibility(View.GONE);
        }

        // Until the user taps, the row whose addressid equals the id passed in marks itself
        // selected. The match is made while rows are drawn.
        if (!userSelected && StringUtil.isNotEmpty(selectedAddressId)) { // 如果用户未选择并且选择地址id 有值
            if (address.addressid.equals(selectedAddressId)) {// 如果前一页传入的地址id   和当前位置地址id相同  则选择他
                selectedPosition = position;
            }
        }

        // Only the selected row swaps in the selected check image. Every other row keeps the
        // freshly inflated image.
        if (selectedPosition == position) {
            checkView.setImageResource(R.drawable.check_selected);
        }

        nameView.setText(address.realname);
        phoneView.setText(address.mobile);
        addressView.setText(address.address);
        
        
        // Each clickable area gets its own listener bound to this position. onClick tells them
        // apart by view id.
        deleteLayout.setOnClickListener(new AddressClickListener(position));
        modifyLayout.setOnClickListener(new AddressClickListener(position));
        defaultLayout.setOnClickListener(new AddressClickListener(position));
        
        checkView.setOnClickListener(new AddressClickListener(position));
        selectLayout.setOnClickListener(new AddressClickListener(position));

        return convertView;
    }

    public interface AddressActionListener {
        void onModifyAddress(Address address);
        void onAddressSelected(Address address,int count);
        void onSelectionCleared(int count);
    }

    /**
     * Holds the row position captured at bind time. The position is read again inside the
     * asynchronous AccountApi callbacks.
     */
    class AddressClickListener implements View.OnClickListener {

        private int position;

        public AddressClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The id is read before any asynchronous call, so the callbacks compare against the
            // address that was tapped.
            final String addressId = addresses.get(position).addressid;

            switch (v.getId()) {
                // Tapping the row body and tapping the check icon act the same way: record the
                // user's choice, redraw, and report the address with the cached count. Both are
                // ignored when the adapter is not selectable.
                case R.id.address_item_ll_left:
                    if (selectable) {
                        userSelected = true;
                        selectedPosition = position;
                        notifyDataSetChanged();
                        listener.onAddressSelected(addresses.get(selectedPosition),count);
                    }
                    break;

                case R.id.address_item_iv_check:
                    if (selectable) {
                        userSelected = true;
                        selectedPosition = position;
                        notifyDataSetChanged();
                        listener.onAddressSelected(addresses.get(selectedPosition),count);
                    }
                    break;

                case R.id.address_item_ll_default:
                    // On success, every address whose id equals the tapped id gets "1" and all
                    // others get "0". For example, tapping the third of three addresses leaves
                    // them "0", "0", "1" with defaultPosition 2.
                    AccountApi.setDefaultAddress(addressId, "1", new AccountApi.SetDefaultAddressCallback() {
                        @Override
                        public void onSuccess() {
                            for (int i = 0; i < addresses.size(); i++) {
                                if (addresses.get(i).addressid.equals(addressId)) {
                                    addresses.get(i).defaultAddress = "1";
                                    defaultPosition = i;
                                } else {
                                    addresses.get(i).defaultAddress = "0";
                                }
                            }
                            notifyDataSetChanged();
                            AppToast.ShowToast("修改默认地址成功！");
                        }

                        @Override
                        public void onFailed(String msg) {
                            AppToast.ShowToast(msg);
                        }
                    });
                    break;
                case R.id.address_item_ll_modify:
                    listener.onModifyAddress(addresses.get(position));
                    break;
                case R.id.address_item_ll_delete:
                    AccountApi.deleteAddress(addressId, new AccountApi.DeleteAddressCallback() {
                        @Override
                        public void onSuccess() {
                            // wasSelected is computed before the removal shifts the indexes. If a
                            // row before the selection is deleted, the selection moves up by one:
                            // deleting position 1 while 3 is selected leaves selectedPosition at
                            // 2, still the same address.
                            boolean wasSelected = position == selectedPosition || addressId.equals(selectedAddressId);
                            addresses.remove(position);
                            // 删除的是选中的地址
                            if (wasSelected) {
                                selectedPosition = -1;
                                listener.onSelectionCleared(count);
                            } else if (position < selectedPosition) {
                                selectedPosition--;
                            }
                            notifyDataSetChanged();
                            AppToast.ShowToast("删除成功！");
                        }

                        @Override
                        public void onFailed(String msg) {
                            AppToast.ShowToast(msg);
                        }
                    });
                    break;
            }
        }
    }
}
