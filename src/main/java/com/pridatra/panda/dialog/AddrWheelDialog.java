/*
 * Shows three linked picker wheels at the bottom of the screen, one for each level of a nested
 * choice. The three lists run in parallel: mOptions2Items.get(i) holds the second-level entries
 * under mOptions1Items.get(i), and mOptions3Items.get(i).get(j) holds the third-level entries
 * under that pair. Turning a wheel reloads the wheels below it through wheelListener_option1 and
 * wheelListener_option2, then reports the current index triple to the
 * OnOptionsSelectChangeListener. The tv_sure button reports the triple once more and closes the
 * dialog.
 */
package com.pridatra.panda.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.pridatra.panda.R;
import com.pridatra.panda.entity.JsonBean;

import java.util.ArrayList;
import java.util.List;

public class AddrWheelDialog extends BaseDialog {


        WheelView wheel1;
        WheelView wheel2;
        WheelView wheel3;


        /**
         * When true, the wheels below restart at index 0 whenever a wheel above them changes. When
         * false, they keep their position, cut down to the last index of the new list.
         */
        private boolean isRestoreItem = true; //联动是否恢复上一次的位置
        private Context context;
        private List<JsonBean> mOptions1Items;
        private List<ArrayList<String>> mOptions2Items;
        private List<ArrayList<ArrayList<String>>> mOptions3Items;

    private OnOptionsSelectChangeListener optionsSelectChangeListener;

    /**
     * The list references are stored as given. mOptions1Items must not be empty, and any second-
     * or third-level list passed in must have an entry at index 0, because initView reads those
     * entries at once.
     */
    public AddrWheelDialog(Context context, List<JsonBean> mOptions1Items, List<ArrayList<String>> mOptions2Items, List<ArrayList<ArrayList<String>>> mOptions3Items) {
        super(context);
        this.context=context;
        this.mOptions1Items=mOptions1Items;
        this.mOptions2Items=mOptions2Items;
        this.mOptions3Items=mOptions3Items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_addr_wheel);
        initView();
    }

    private void initView() {

              findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      dismiss();
                  }
              });
              findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      // Reports the wheel positions as they stand; with no listener set, the
                      // button only closes the dialog.
                      if (optionsSelectChangeListener!=null){
                          optionsSelectChangeListener.onOptionsSelectChanged(wheel1.getCurrentItem(),
                                  wheel2.getCurrentItem(),
                                  wheel3.getCurrentItem());
                      }
                      dismiss();
                  }
              });

        wheel1=findViewById(R.id.wheel1);
        wheel2=findViewById(R.id.wheel2);
        wheel3=findViewById(R.id.wheel3);
        wheel1.setCyclic(false);
        wheel2.setCyclic(false);
        wheel3.setCyclic(false);

        // Starts on the first top-level item and fills the lower wheels from entry 0, so all three
        // wheels agree before the user scrolls.
        wheel1.setAdapter(new ArrayWheelAdapter(this.mOptions1Items));
        wheel1.setCurrentItem(0);
        // A null second-level list leaves wheel2 with no adapter, and the listeners below then
        // report 0 for each missing level.
        if (mOptions2Items != null) {
            wheel2.setAdapter(new ArrayWheelAdapter(this.mOptions2Items.get(0)));
        }
        wheel2.setCurrentItem(wheel2.getCurrentItem());
        if (mOptions3Items != null)
            wheel3.setAdapter(new ArrayWheelAdapter(this.mOptions3Items.get(0).get(0)));
        wheel3.setCurrentItem(wheel3.getCurrentItem());

        wheel3.setIsOptions(true);
          wheel3.setIsOptions(true);
          wheel3.setIsOptions(true);
        // 联动监听器
        wheelListener_option1 = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

                // Runs when the first wheel settles on index. It reloads wheel2 with that item's
                // children and, when a third level exists, passes on to wheelListener_option2 so
                // wheel3 follows as well.
                if (mOptions2Items == null) {
                    if (optionsSelectChangeListener != null) {
                        optionsSelectChangeListener.onOptionsSelectChanged(wheel1.getCurrentItem(), 0, 0);
                    }
                } else {
                    int currentItem;
                    if (!isRestoreItem) {
                        // Clamping example: if wheel2 stood at 7 and the new item has 5 children,
                        // currentItem becomes 4; if it stood at 2, it stays at 2.
                        currentItem = wheel2.getCurrentItem() >= mOptions2Items.get(index).size() - 1 ?
                                mOptions2Items.get(index).size() - 1 : wheel2.getCurrentItem();
                    } else {
                        currentItem = 0;
                    }

                    wheel2.setAdapter(new ArrayWheelAdapter(mOptions2Items.get(index)));
                    wheel2.setCurrentItem(currentItem);

                    if (mOptions3Items != null) {
                        // Calling the second listener directly refreshes wheel3 for the new pair
                        // and leaves the report to that listener, so this branch sends no report
                        // of its own.
                        wheelListener_option2.onItemSelected(currentItem);
                    } else if (optionsSelectChangeListener != null)
                        optionsSelectChangeListener.onOptionsSelectChanged(index, currentItem, 0);
                }
            }
        };
        wheelListener_option2 = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

                // Both indices are clamped to the last valid position before the third-level list
                // is read, so an index of 6 against 4 entries becomes 3.
                if (mOptions3Items != null) {
                    int opt1Select = wheel1.getCurrentItem();
                    opt1Select = opt1Select >= mOptions3Items.size() - 1 ?
                            mOptions3Items.size() - 1 : opt1Select;
                    index = index >= mOptions2Items.get(opt1Select).size() - 1 ?
                            mOptions2Items.get(opt1Select).size() - 1 : index;
                    int item3 = 0;
                    // While isRestoreItem is true, item3 stays 0 and wheel3 restarts at its first
                    // entry.
                    if (!isRestoreItem) {
                        item3 = wheel3.getCurrentItem() >= mOptions3Items.get(opt1Select).get(index).size() - 1 ?
                                mOptions3Items.get(opt1Select).get(index).size() - 1 : wheel3.getCurrentItem();
                    }
                    wheel3.setAdapter(new ArrayWheelAdapter(mOptions3Items.get(wheel1.getCurrentItem()).get(index)));
                    wheel3.setCurrentItem(item3);
                    if (optionsSelectChangeListener != null) {
                        optionsSelectChangeListener.onOptionsSelectChanged(wheel1.getCurrentItem(), index, item3);
                    }
                } else if (optionsSelectChangeListener != null) {
                    optionsSelectChangeListener.onOptionsSelectChanged(wheel1.getCurrentItem(), index, 0);
                }
            }
        };

        wheel1.setOnItemSelectedListener(wheelListener_option1);
        wheel2.setOnItemSelectedListener(wheelListener_option2);
               // The third wheel reloads nothing. It only reports its own index together with the
               // current positions of the other two wheels.
               wheel3.setOnItemSelectedListener(new OnItemSelectedListener() {
                  @Override
                  public void onItemSelected(int index) {

                      if (optionsSelectChangeListener != null) {
                          optionsSelectChangeListener.onOptionsSelectChanged(wheel1.getCurrentItem(), wheel2.getCurrentItem(), index);
                      }
                  }
              });
    }

    @Override
    public void init(Context context) {
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.BottomAnim);
        // Places the dialog at the bottom of the screen and wraps its width, instead of the full
        // width that BaseDialog.init sets.
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width=WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
    @Override
    public boolean isCancelAble() {
        return true;
    }


    /**
     * These are fields rather than locals so the first listener can call the second. Both are
     * assigned in initView before they are attached to the wheels.
     */
    OnItemSelectedListener wheelListener_option1;
    OnItemSelectedListener wheelListener_option2;
    public void setOnOptionsSelectChangeListener(OnOptionsSelectChangeListener optionsSelectChangeListener) {
        this.optionsSelectChangeListener = optionsSelectChangeListener;
    }
    public interface OnOptionsSelectChangeListener {
        void onOptionsSelectChanged(int options1, int options2, int options3);
    }


}
