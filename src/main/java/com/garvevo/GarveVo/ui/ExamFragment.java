/*
 * Shows a fixed catalogue of practice exams as a scrolling list and opens the exercise screen for
 * the one the user taps. fillList builds the catalogue in memory as title and integer id pairs,
 * and findView hands that same list object to the inner MyAdapter, which draws one row per entry.
 * Each row's click handler starts ExerciseActivity with the tapped entry's integer id under the
 * "examId" extra; the row position itself is never sent. titleList is the only data shared between
 * the fragment and its adapter, and nothing here loads exams from the network or from storage.
 */
package com.garvevo.GarveVo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.net.Response.ExamTitleEntity;
import com.garvevo.GarveVo.ui.lessons.ExerciseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalogue lives in an instance field, not in fragment arguments. It therefore lasts as long
 * as this fragment object, across views destroyed and rebuilt for it, while a brand-new
 * ExamFragment starts with an empty list and fills it again on its first onViewCreated.
 */
public class ExamFragment extends BaseFragment {

    /**
     * Factory that sets no arguments Bundle. Everything the fragment shows comes from fillList, so
     * callers have nothing to pass in and every instance ends up showing the same catalogue.
     */
    public static ExamFragment newInstance() {
        return new ExamFragment();
    }

    /**
     * Assigned anew in findView each time a view is created. It holds whatever the host activity
     * returns for exam_listView, not a view looked up inside this fragment's own inflated layout.
     */
    private ListView examListView;
    /**
     * The single list shared by reference with MyAdapter. Its insertion order decides which row
     * shows which exam: row N displays titleList.get(N). The field is created with the instance
     * and never reassigned; only fillList appends to it.
     */
    private List<ExamTitleEntity> titleList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The third argument is false because the fragment framework adds the returned view to
        // container itself. Attaching it here as well would give the view a parent twice, which
        // Android rejects when the framework tries to add it.
        return inflater.inflate(R.layout.fragment_exam, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is filled once, before findView() first builds the adapter, so the ListView
        // already sees every entry when it is first attached. A view created again for the same
        // fragment finds the list filled. The adapter reads this same list object, and
        // BaseAdapter only redraws after notifyDataSetChanged(). A later change to titleList would
        // need that call to show up.
        if (titleList.isEmpty()) {
            fillList();
        }

        // Each call builds a fresh MyAdapter over the same titleList. A rebuilt view therefore
        // gets a new adapter but no copy of the data, and rows on the old and new adapter would
        // read the same list.
        findView();

        initData();
    }


    /**
     * Sets the screen title, looks up the ListView and attaches a new adapter. The lookup goes
     * through getActivity(), so it needs the fragment attached to an activity and exam_listView
     * reachable in that activity's view hierarchy when onViewCreated runs. If findViewById returns
     * null, the cast still succeeds and the following setAdapter call throws a
     * NullPointerException.
     */
    private void findView() {
        setTitle("考试", false);
        examListView = (ListView) getActivity().findViewById(R.id.exam_listView);
        // getActivity() is passed as the Context only so the adapter can build its LayoutInflater.
        // Rows are inflated with that activity's inflater and theme.
        examListView.setAdapter(new MyAdapter(getActivity(), titleList));
    }

    private void initData() {

    }

    //初始化ListView的所有数据
    private void fillList() {
        // fillList appends 283 fixed entries, one per line from here to the end of the method,
        // each pairing a display title with the integer later returned by getType(). Nothing
        // removes duplicates, so running this twice on the same list would show every exam twice;
        // that is why onViewCreated only calls it on an empty list. Position follows insertion
        // order: index 0 is this entry with id 212, so tapping the first row sends examId 212.
        titleList.add(new ExamTitleEntity("高处作业登高架设作业初训模拟试题1(国家题库)", 212));
        titleList.add(new ExamTitleEntity("高处作业登高架设作业初训模拟试题2(国家题库)", 213));
        titleList.add(new ExamTitleEntity("高处作业登高架设作业初训模拟试题3(国家题库)", 214));
        titleList.add(new ExamTitleEntity("高处作业登高架设作业初训模拟试题4(国家题库)", 215));
        titleList.add(new ExamTitleEntity("高处作业登高架设作业初训模拟试题5(国家题库)", 216));
        titleList.add(new ExamTitleEntity("高处作业登高架设作业初训模拟试题6(国家题库)", 217));
        titleList.add(new ExamTitleEntity("高处作业登高架设作业初训模拟试题7(国家题库)", 218));
        titleList.add(new ExamTitleEntity("高处作业登高架设作业初训模拟试题补充(国家题库)", 219));
        titleList.add(new ExamTitleEntity("高处作业高处安装、维护、拆除作业初训模拟试题1(国家题库)", 220));
        titleList.add(new ExamTitleEntity("高处作业高处安装、维护、拆除作业初训模拟试题2(国家题库)", 221));
        titleList.add(new ExamTitleEntity("高处作业高处安装、维护、拆除作业初训模拟试题3(国家题库)", 222));
        titleList.add(new ExamTitleEntity("高处作业高处安装、维护、拆除作业初训模拟试题4(国家题库)", 223));
        titleList.add(new ExamTitleEntity("高处作业高处安装、维护、拆除作业初训模拟试题5(国家题库)", 224));
        titleList.add(new ExamTitleEntity("高处作业高处安装、维护、拆除作业初训模拟试题6(国家题库)", 225));
        titleList.add(new ExamTitleEntity("高处作业高处安装、维护、拆除作业初训模拟试题7(国家题库)", 226));
        titleList.add(new ExamTitleEntity("高处作业高处安装、维护、拆除作业初训模拟试题补充(国家题库)", 227));
        titleList.add(new ExamTitleEntity("电工作业低压电工作业初训模拟试题1(国家题库)", 228));
        titleList.add(new ExamTitleEntity("电工作业低压电工作业初训模拟试题2(国家题库)", 229));
        titleList.add(new ExamTitleEntity("电工作业低压电工作业初训模拟试题3(国家题库)", 230));
        titleList.add(new ExamTitleEntity("电工作业低压电工作业初训模拟试题4(国家题库)", 231));
        titleList.add(new ExamTitleEntity("电工作业低压电工作业初训模拟试题补充(国家题库)", 232));
        titleList.add(new ExamTitleEntity("焊接与热切割作业熔化焊接与热切割作业初训模拟试题1(国家题库)", 233));
        titleList.add(new ExamTitleEntity("焊接与热切割作业熔化焊接与热切割作业初训模拟试题2(国家题库)", 234));
        titleList.add(new ExamTitleEntity("焊接与热切割作业熔化焊接与热切割作业初训模拟试题3(国家题库)", 235));
        titleList.add(new ExamTitleEntity("焊接与热切割作业熔化焊接与热切割作业初训模拟试题4(国家题库)", 236));
        titleList.add(new ExamTitleEntity("焊接与热切割作业熔化焊接与热切割作业初训模拟试题5(国家题库)", 237));
        titleList.add(new ExamTitleEntity("焊接与热切割作业熔化焊接与热切割作业初训模拟试题6(国家题库)", 238));
        titleList.add(new ExamTitleEntity("焊接与热切割作业熔化焊接与热切割作业初训模拟试题7(国家题库)", 239));
        titleList.add(new ExamTitleEntity("焊接与热切割作业熔化焊接与热切割作业初训模拟试题8(国家题库)", 240));
        titleList.add(new ExamTitleEntity("焊接与热切割作业熔化焊接与热切割作业初训模拟试题9(国家题库)", 241));
        titleList.add(new ExamTitleEntity("焊接与热切割作业熔化焊接与热切割作业初训模拟试题补充(国家题库)", 242));
        titleList.add(new ExamTitleEntity("制冷与空调作业制冷与空调设备安装修理作业初训模拟试题1(国家题库)", 243));
        titleList.add(new ExamTitleEntity("制冷与空调作业制冷与空调设备安装修理作业初训模拟试题2(国家题库)", 244));
        titleList.add(new ExamTitleEntity("制冷与空调作业制冷与空调设备安装修理作业初训模拟试题3(国家题库)", 245));
        titleList.add(new ExamTitleEntity("制冷与空调作业制冷与空调设备安装修理作业初训模拟试题4(国家题库)", 246));
        titleList.add(new ExamTitleEntity("制冷与空调作业制冷与空调设备安装修理作业初训模拟试题5(国家题库)", 247));
        titleList.add(new ExamTitleEntity("制冷与空调作业制冷与空调设备安装修理作业初训模拟试题6(国家题库)", 248));
        titleList.add(new ExamTitleEntity("制冷与空调作业制冷与空调设备安装修理作业初训模拟试题7(国家题库)", 249));
        titleList.add(new ExamTitleEntity("制冷与空调作业制冷与空调设备安装修理作业初训模拟试题补充(国家题库)", 250));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业防爆电气作业初训模拟试题1(国家题库)", 251));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业防爆电气作业初训模拟试题2(国家题库)", 252));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业防爆电气作业初训模拟试题3(国家题库)", 253));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业防爆电气作业初训模拟试题4(国家题库)", 254));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业防爆电气作业初训模拟试题补充(国家题库)", 255));
        // The ids do not follow list order. The previous entry carries 255, the next ten entries
        // carry 453 to 462, and the entry after them drops back to 261. Neither a row's position
        // nor its neighbours can be used to compute its id; the id is only ever read from the
        // row's own entity.
        titleList.add(new ExamTitleEntity("特种作业人员电工作业高压电工作业初训模拟试题1(国家题库)", 453));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业高压电工作业初训模拟试题2(国家题库)", 454));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业高压电工作业初训模拟试题3(国家题库)", 455));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业高压电工作业初训模拟试题4(国家题库)", 456));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业高压电工作业初训模拟试题5(国家题库)", 457));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业高压电工作业初训模拟试题6(国家题库)", 458));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业高压电工作业初训模拟试题7(国家题库)", 459));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业高压电工作业初训模拟试题8(国家题库)", 460));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业高压电工作业初训模拟试题9(国家题库)", 461));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业高压电工作业初训模拟试题补充(国家题库)", 462));
        // Numbering resumes at 261 here. Ids 256 to 260 appear nowhere in the list, so a list of
        // gaps cannot be assumed from a simple range.
        titleList.add(new ExamTitleEntity("特种作业人员焊接与热切割作业钎焊作业初训模拟试题1(国家题库)", 261));
        titleList.add(new ExamTitleEntity("特种作业人员焊接与热切割作业钎焊作业初训模拟试题2(国家题库)", 262));
        titleList.add(new ExamTitleEntity("特种作业人员焊接与热切割作业钎焊作业初训模拟试题3(国家题库)", 263));
        titleList.add(new ExamTitleEntity("特种作业人员焊接与热切割作业钎焊作业初训模拟试题4(国家题库)", 264));
        titleList.add(new ExamTitleEntity("特种作业人员焊接与热切割作业钎焊作业初训模拟试题5(国家题库)", 265));
        titleList.add(new ExamTitleEntity("特种作业人员焊接与热切割作业钎焊作业初训模拟试题6(国家题库)", 266));
        titleList.add(new ExamTitleEntity("特种作业人员焊接与热切割作业钎焊作业初训模拟试题7(国家题库)", 267));
        titleList.add(new ExamTitleEntity("特种作业人员焊接与热切割作业钎焊作业初训模拟试题补充(国家题库)", 268));
        titleList.add(new ExamTitleEntity("特种作业人员焊接与热切割作业压力焊作业初训模拟试题1(国家题库)", 269));
        titleList.add(new ExamTitleEntity("特种作业人员焊接与热切割作业压力焊作业初训模拟试题2(国家题库)", 270));
        titleList.add(new ExamTitleEntity("特种作业人员焊接与热切割作业压力焊作业初训模拟试题3(国家题库)", 271));
        titleList.add(new ExamTitleEntity("特种作业人员焊接与热切割作业压力焊作业初训模拟试题4(国家题库)", 272));
        titleList.add(new ExamTitleEntity("特种作业人员焊接与热切割作业压力焊作业初训模拟试题5(国家题库)", 273));
        titleList.add(new ExamTitleEntity("特种作业人员焊接与热切割作业压力焊作业初训模拟试题6(国家题库)", 274));
        titleList.add(new ExamTitleEntity("特种作业人员焊接与热切割作业压力焊作业初训模拟试题7(国家题库)", 275));
        titleList.add(new ExamTitleEntity("特种作业人员焊接与热切割作业压力焊作业初训模拟试题8(国家题库)", 276));
        titleList.add(new ExamTitleEntity("特种作业人员焊接与热切割作业压力焊作业初训模拟试题补充(国家题库)", 277));
        titleList.add(new ExamTitleEntity("特种作业人员制冷与空调作业制冷与空调设备运行操作初训模拟试题1(国家题库)", 278));
        titleList.add(new ExamTitleEntity("特种作业人员制冷与空调作业制冷与空调设备运行操作初训模拟试题2(国家题库)", 279));
        titleList.add(new ExamTitleEntity("特种作业人员制冷与空调作业制冷与空调设备运行操作初训模拟试题3(国家题库)", 280));
        titleList.add(new ExamTitleEntity("特种作业人员制冷与空调作业制冷与空调设备运行操作初训模拟试题4(国家题库)", 281));
        titleList.add(new ExamTitleEntity("特种作业人员制冷与空调作业制冷与空调设备运行操作初训模拟试题5(国家题库)", 282));
        titleList.add(new ExamTitleEntity("特种作业人员制冷与空调作业制冷与空调设备运行操作初训模拟试题6(国家题库)", 283));
        titleList.add(new ExamTitleEntity("特种作业人员制冷与空调作业制冷与空调设备运行操作初训模拟试题补充(国家题库)", 284));
        titleList.add(new ExamTitleEntity("特种作业人员危险化学品安全作业氯碱电解工艺作业初训模拟试题1(国家题库)", 285));
        titleList.add(new ExamTitleEntity("特种作业人员危险化学品安全作业氯碱电解工艺作业初训模拟试题2(国家题库)", 286));
        titleList.add(new ExamTitleEntity("特种作业人员危险化学品安全作业氯碱电解工艺作业初训模拟试题3(国家题库)", 287));
        titleList.add(new ExamTitleEntity("特种作业人员危险化学品安全作业氯碱电解工艺作业初训模拟试题4(国家题库)", 288));
        titleList.add(new ExamTitleEntity("特种作业人员危险化学品安全作业氯碱电解工艺作业初训模拟试题5(国家题库)", 289));
        titleList.add(new ExamTitleEntity("特种作业人员危险化学品安全作业氯碱电解工艺作业初训模拟试题6(国家题库)", 290));
        titleList.add(new ExamTitleEntity("特种作业人员危险化学品安全作业氯碱电解工艺作业初训模拟试题7(国家题库)", 291));
        titleList.add(new ExamTitleEntity("特种作业人员危险化学品安全作业氯碱电解工艺作业初训模拟试题8(国家题库)", 292));
        titleList.add(new ExamTitleEntity("特种作业人员危险化学品安全作业氯碱电解工艺作业初训模拟试题补充(国家题库)", 293));
        titleList.add(new ExamTitleEntity("主要负责人危险化学品经营单位初训模拟试题1(国家题库)", 294));
        titleList.add(new ExamTitleEntity("主要负责人危险化学品经营单位初训模拟试题2(国家题库)", 295));
        titleList.add(new ExamTitleEntity("主要负责人危险化学品经营单位初训模拟试题3(国家题库)", 296));
        titleList.add(new ExamTitleEntity("主要负责人危险化学品经营单位初训模拟试题4(国家题库)", 297));
        titleList.add(new ExamTitleEntity("主要负责人危险化学品经营单位初训模拟试题5(国家题库)", 298));
        titleList.add(new ExamTitleEntity("主要负责人危险化学品经营单位初训模拟试题6(国家题库)", 299));
        titleList.add(new ExamTitleEntity("主要负责人危险化学品经营单位初训模拟试题7(国家题库)", 300));
        titleList.add(new ExamTitleEntity("主要负责人危险化学品经营单位初训模拟试题8(国家题库)", 301));
        titleList.add(new ExamTitleEntity("主要负责人危险化学品经营单位初训模拟试题补充(国家题库)", 302));
        titleList.add(new ExamTitleEntity("主要负责人危险化学品生产单位初训模拟试题1(国家题库)", 303));
        titleList.add(new ExamTitleEntity("主要负责人危险化学品生产单位初训模拟试题2(国家题库)", 304));
        titleList.add(new ExamTitleEntity("主要负责人危险化学品生产单位初训模拟试题3(国家题库)", 305));
        titleList.add(new ExamTitleEntity("主要负责人危险化学品生产单位初训模拟试题4(国家题库)", 306));
        titleList.add(new ExamTitleEntity("主要负责人危险化学品生产单位初训模拟试题5(国家题库)", 307));
        titleList.add(new ExamTitleEntity("主要负责人危险化学品生产单位初训模拟试题6(国家题库)", 308));
        titleList.add(new ExamTitleEntity("主要负责人危险化学品生产单位初训模拟试题7(国家题库)", 309));
        titleList.add(new ExamTitleEntity("主要负责人危险化学品生产单位初训模拟试题8(国家题库)", 310));
        titleList.add(new ExamTitleEntity("主要负责人危险化学品生产单位初训模拟试题补充(国家题库)", 311));
        titleList.add(new ExamTitleEntity("安全生产管理人员危险化学品经营单位初训模拟试题1(国家题库)", 312));
        titleList.add(new ExamTitleEntity("安全生产管理人员危险化学品经营单位初训模拟试题2(国家题库)", 313));
        titleList.add(new ExamTitleEntity("安全生产管理人员危险化学品经营单位初训模拟试题3(国家题库)", 314));
        titleList.add(new ExamTitleEntity("安全生产管理人员危险化学品经营单位初训模拟试题4(国家题库)", 315));
        titleList.add(new ExamTitleEntity("安全生产管理人员危险化学品经营单位初训模拟试题5(国家题库)", 316));
        titleList.add(new ExamTitleEntity("安全生产管理人员危险化学品经营单位初训模拟试题6(国家题库)", 317));
        titleList.add(new ExamTitleEntity("安全生产管理人员危险化学品经营单位初训模拟试题7(国家题库)", 318));
        titleList.add(new ExamTitleEntity("安全生产管理人员危险化学品经营单位初训模拟试题8(国家题库)", 319));
        titleList.add(new ExamTitleEntity("安全生产管理人员危险化学品经营单位初训模拟试题9(国家题库)", 320));
        titleList.add(new ExamTitleEntity("安全生产管理人员危险化学品经营单位初训模拟试题10(国家题库)", 321));
        titleList.add(new ExamTitleEntity("安全生产管理人员危险化学品经营单位初训模拟试题补充(国家题库)", 322));
        titleList.add(new ExamTitleEntity("安全生产管理人员危险化学品生产单位初训模拟试题1(国家题库)", 323));
        titleList.add(new ExamTitleEntity("安全生产管理人员危险化学品生产单位初训模拟试题2(国家题库)", 324));
        titleList.add(new ExamTitleEntity("安全生产管理人员危险化学品生产单位初训模拟试题3(国家题库)", 325));
        titleList.add(new ExamTitleEntity("安全生产管理人员危险化学品生产单位初训模拟试题4(国家题库)", 326));
        titleList.add(new ExamTitleEntity("安全生产管理人员危险化学品生产单位初训模拟试题5(国家题库)", 327));
        titleList.add(new ExamTitleEntity("安全生产管理人员危险化学品生产单位初训模拟试题6(国家题库)", 328));
        titleList.add(new ExamTitleEntity("安全生产管理人员危险化学品生产单位初训模拟试题7(国家题库)", 329));
        titleList.add(new ExamTitleEntity("安全生产管理人员危险化学品生产单位初训模拟试题8(国家题库)", 330));
        titleList.add(new ExamTitleEntity("安全生产管理人员危险化学品生产单位初训模拟试题9(国家题库)", 331));
        titleList.add(new ExamTitleEntity("安全生产管理人员危险化学品生产单位初训模拟试题10(国家题库)", 332));
        titleList.add(new ExamTitleEntity("安全生产管理人员危险化学品生产单位初训模拟试题补充(国家题库)", 333));
        titleList.add(new ExamTitleEntity("主要负责人烟花爆竹经营单位初训模拟试题1(国家题库)", 334));
        titleList.add(new ExamTitleEntity("主要负责人烟花爆竹经营单位初训模拟试题2(国家题库)", 335));
        titleList.add(new ExamTitleEntity("主要负责人烟花爆竹经营单位初训模拟试题3(国家题库)", 336));
        titleList.add(new ExamTitleEntity("主要负责人烟花爆竹经营单位初训模拟试题4(国家题库)", 337));
        titleList.add(new ExamTitleEntity("主要负责人烟花爆竹经营单位初训模拟试题5(国家题库)", 338));
        titleList.add(new ExamTitleEntity("主要负责人烟花爆竹经营单位初训模拟试题6(国家题库)", 339));
        titleList.add(new ExamTitleEntity("主要负责人烟花爆竹经营单位初训模拟试题7(国家题库)", 340));
        titleList.add(new ExamTitleEntity("主要负责人烟花爆竹经营单位初训模拟试题补充(国家题库)", 341));
        titleList.add(new ExamTitleEntity("安全生产管理人员烟花爆竹经营单位初训模拟试题1(国家题库)", 342));
        titleList.add(new ExamTitleEntity("安全生产管理人员烟花爆竹经营单位初训模拟试题2(国家题库)", 343));
        titleList.add(new ExamTitleEntity("安全生产管理人员烟花爆竹经营单位初训模拟试题3(国家题库)", 344));
        titleList.add(new ExamTitleEntity("安全生产管理人员烟花爆竹经营单位初训模拟试题4(国家题库)", 345));
        titleList.add(new ExamTitleEntity("安全生产管理人员烟花爆竹经营单位初训模拟试题5(国家题库)", 346));
        titleList.add(new ExamTitleEntity("安全生产管理人员烟花爆竹经营单位初训模拟试题6(国家题库)", 347));
        titleList.add(new ExamTitleEntity("安全生产管理人员烟花爆竹经营单位初训模拟试题7(国家题库)", 348));
        titleList.add(new ExamTitleEntity("安全生产管理人员烟花爆竹经营单位初训模拟试题补充(国家题库)", 349));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业低压电工作业复训模拟试题1(国家题库)", 350));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业低压电工作业复训模拟试题2(国家题库)", 351));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业低压电工作业复训模拟试题3(国家题库)", 352));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业低压电工作业复训模拟试题4(国家题库)", 353));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业低压电工作业复训模拟试题补充(国家题库)", 354));
        titleList.add(new ExamTitleEntity("特种作业人员焊接与热切割作业复训模拟试题1(国家题库)", 355));
        titleList.add(new ExamTitleEntity("特种作业人员焊接与热切割作业复训模拟试题2(国家题库)", 356));
        titleList.add(new ExamTitleEntity("特种作业人员焊接与热切割作业复训模拟试题3(国家题库)", 357));
        titleList.add(new ExamTitleEntity("特种作业人员焊接与热切割作业复训模拟试题4(国家题库)", 358));
        titleList.add(new ExamTitleEntity("特种作业人员焊接与热切割作业复训模拟试题5(国家题库)", 359));
        titleList.add(new ExamTitleEntity("特种作业人员焊接与热切割作业复训模拟试题6(国家题库)", 360));
        titleList.add(new ExamTitleEntity("特种作业人员焊接与热切割作业复训模拟试题补充(国家题库)", 361));
        // Another jump: the previous entry ends at 361 and this one starts at 367, so ids 362 to
        // 366 are not used anywhere in this list.
        titleList.add(new ExamTitleEntity("特种作业人员高处作业登高架设作业复训模拟试题1(国家题库)", 367));
        titleList.add(new ExamTitleEntity("特种作业人员高处作业登高架设作业复训模拟试题2(国家题库)", 368));
        titleList.add(new ExamTitleEntity("特种作业人员高处作业登高架设作业复训模拟试题3(国家题库)", 369));
        titleList.add(new ExamTitleEntity("特种作业人员高处作业登高架设作业复训模拟试题4(国家题库)", 370));
        titleList.add(new ExamTitleEntity("特种作业人员高处作业登高架设作业复训模拟试题5(国家题库)", 371));
        titleList.add(new ExamTitleEntity("特种作业人员高处作业登高架设作业复训模拟试题6(国家题库)", 372));
        titleList.add(new ExamTitleEntity("特种作业人员高处作业登高架设作业复训模拟试题补充(国家题库)", 373));
        titleList.add(new ExamTitleEntity("特种作业人员焊接与热切割作业压力焊作业复训模拟试题1(国家题库)", 374));
        titleList.add(new ExamTitleEntity("特种作业人员焊接与热切割作业压力焊作业复训模拟试题2(国家题库)", 375));
        titleList.add(new ExamTitleEntity("特种作业人员焊接与热切割作业压力焊作业复训模拟试题3(国家题库)", 376));
        titleList.add(new ExamTitleEntity("特种作业人员焊接与热切割作业压力焊作业复训模拟试题4(国家题库)", 377));
        titleList.add(new ExamTitleEntity("特种作业人员焊接与热切割作业压力焊作业复训模拟试题5(国家题库)", 378));
        titleList.add(new ExamTitleEntity("特种作业人员焊接与热切割作业压力焊作业复训模拟试题6(国家题库)", 379));
        titleList.add(new ExamTitleEntity("特种作业人员焊接与热切割作业压力焊作业复训模拟试题补充(国家题库)", 380));
        // The ids jump again, from 380 on the previous entry to 422 here. None of 381 to 421
        // appears, and 453 to 462 were already used much earlier in the list.
        titleList.add(new ExamTitleEntity("特种作业人员电工作业高压电工作业复训模拟试题1(国家题库)", 422));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业高压电工作业复训模拟试题2(国家题库)", 423));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业高压电工作业复训模拟试题3(国家题库)", 424));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业高压电工作业复训模拟试题4(国家题库)", 425));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业高压电工作业复训模拟试题5(国家题库)", 426));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业高压电工作业复训模拟试题6(国家题库)", 427));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业高压电工作业复训模拟试题7(国家题库)", 428));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业高压电工作业复训模拟试题补充(国家题库)", 429));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业电气试验作业初训模拟试题1(国家题库)", 430));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业电气试验作业初训模拟试题2(国家题库)", 431));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业电气试验作业初训模拟试题3(国家题库)", 432));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业电气试验作业初训模拟试题4(国家题库)", 433));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业电气试验作业初训模拟试题5(国家题库)", 434));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业电气试验作业初训模拟试题6(国家题库)", 435));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业电气试验作业初训模拟试题补充(国家题库)", 436));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业电力电缆作业初训模拟试题1(国家题库）", 437));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业电力电缆作业初训模拟试题2(国家题库）", 438));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业电力电缆作业初训模拟试题3(国家题库）", 439));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业电力电缆作业初训模拟试题4(国家题库）", 440));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业电力电缆作业初训模拟试题5(国家题库）", 441));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业电力电缆作业初训模拟试题6(国家题库）", 442));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业电力电缆作业初训模拟试题7(国家题库）", 443));
        titleList.add(new ExamTitleEntity("特种作业人员电工作业电力电缆作业初训模拟试题补充(国家题库）", 444));
        titleList.add(new ExamTitleEntity(" 特种作业人员电工作业继电保护作业初训模拟试题1(国家题库）", 445));
        titleList.add(new ExamTitleEntity(" 特种作业人员电工作业继电保护作业初训模拟试题2(国家题库）", 446));
        titleList.add(new ExamTitleEntity(" 特种作业人员电工作业继电保护作业初训模拟试题3(国家题库）", 447));
        titleList.add(new ExamTitleEntity(" 特种作业人员电工作业继电保护作业初训模拟试题4(国家题库）", 448));
        titleList.add(new ExamTitleEntity(" 特种作业人员电工作业继电保护作业初训模拟试题5(国家题库）", 449));
        titleList.add(new ExamTitleEntity(" 特种作业人员电工作业继电保护作业初训模拟试题6(国家题库）", 450));
        titleList.add(new ExamTitleEntity(" 特种作业人员电工作业继电保护作业初训模拟试题补充1(国家题库）", 451));
        titleList.add(new ExamTitleEntity(" 特种作业人员电工作业继电保护作业初训模拟试题补充2(国家题库）", 452));
        titleList.add(new ExamTitleEntity(" 特种作业人员电工作业防爆电气作业复训模拟试题1(国家题库)", 463));
        titleList.add(new ExamTitleEntity(" 特种作业人员电工作业防爆电气作业复训模拟试题2(国家题库)", 464));
        titleList.add(new ExamTitleEntity(" 特种作业人员电工作业防爆电气作业复训模拟试题3(国家题库)", 465));
        titleList.add(new ExamTitleEntity(" 特种作业人员电工作业防爆电气作业复训模拟试题4(国家题库)", 466));
        titleList.add(new ExamTitleEntity(" 特种作业人员电工作业防爆电气作业复训模拟试题补充(国家题库)", 467));
        titleList.add(new ExamTitleEntity(" 特种作业人员高处作业高处安装、维护、拆除作业复训模拟试题1(国家题库)", 468));
        titleList.add(new ExamTitleEntity(" 特种作业人员高处作业高处安装、维护、拆除作业复训模拟试题2(国家题库)", 469));
        titleList.add(new ExamTitleEntity(" 特种作业人员高处作业高处安装、维护、拆除作业复训模拟试题3(国家题库)", 470));
        titleList.add(new ExamTitleEntity(" 特种作业人员高处作业高处安装、维护、拆除作业复训模拟试题4(国家题库)", 471));
        titleList.add(new ExamTitleEntity(" 特种作业人员高处作业高处安装、维护、拆除作业复训模拟试题5(国家题库)", 472));
        titleList.add(new ExamTitleEntity(" 特种作业人员高处作业高处安装、维护、拆除作业复训模拟试题6(国家题库)", 473));
        titleList.add(new ExamTitleEntity(" 特种作业人员高处作业高处安装、维护、拆除作业复训模拟试题补充(国家题库)", 474));
        titleList.add(new ExamTitleEntity(" 特种作业人员焊接与热切割作业钎焊作业复训模拟试题1(国家题库)", 475));
        titleList.add(new ExamTitleEntity(" 特种作业人员焊接与热切割作业钎焊作业复训模拟试题2(国家题库)", 476));
        titleList.add(new ExamTitleEntity(" 特种作业人员焊接与热切割作业钎焊作业复训模拟试题3(国家题库)", 477));
        titleList.add(new ExamTitleEntity(" 特种作业人员焊接与热切割作业钎焊作业复训模拟试题4(国家题库)", 478));
        titleList.add(new ExamTitleEntity(" 特种作业人员焊接与热切割作业钎焊作业复训模拟试题5(国家题库)", 479));
        titleList.add(new ExamTitleEntity(" 特种作业人员焊接与热切割作业钎焊作业复训模拟试题6(国家题库)", 480));
        titleList.add(new ExamTitleEntity(" 特种作业人员焊接与热切割作业钎焊作业复训模拟试题补充(国家题库)", 481));
        titleList.add(new ExamTitleEntity("  主要负责人烟花爆竹经营单位复训模拟试题1(国家题库)", 482));
        titleList.add(new ExamTitleEntity("  主要负责人烟花爆竹经营单位复训模拟试题2(国家题库)", 483));
        titleList.add(new ExamTitleEntity("  主要负责人烟花爆竹经营单位复训模拟试题3(国家题库)", 484));
        titleList.add(new ExamTitleEntity("  主要负责人烟花爆竹经营单位复训模拟试题4(国家题库)", 485));
        titleList.add(new ExamTitleEntity("  主要负责人烟花爆竹经营单位复训模拟试题5(国家题库)", 486));
        titleList.add(new ExamTitleEntity("  主要负责人烟花爆竹经营单位复训模拟试题6(国家题库)", 487));
        titleList.add(new ExamTitleEntity("  主要负责人烟花爆竹经营单位复训模拟试题补充(国家题库)", 488));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业氟化工艺初训模拟试题1(国家题库)", 489));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业氟化工艺初训模拟试题2(国家题库)", 490));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业氟化工艺初训模拟试题3(国家题库)", 491));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业氟化工艺初训模拟试题4(国家题库)", 492));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业氟化工艺初训模拟试题5(国家题库)", 493));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业氟化工艺初训模拟试题6(国家题库)", 494));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业氟化工艺初训模拟试题补充(国家题库)", 495));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业过氧化工艺作业初训模拟试题1(国家题库)", 496));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业过氧化工艺作业初训模拟试题2(国家题库)", 497));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业过氧化工艺作业初训模拟试题3(国家题库)", 498));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业过氧化工艺作业初训模拟试题4(国家题库)", 499));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业过氧化工艺作业初训模拟试题5(国家题库)", 500));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业过氧化工艺作业初训模拟试题6(国家题库)", 501));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业过氧化工艺作业初训模拟试题补充(国家题库)", 502));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业化工自动化仪表作业初训模拟试题1(国家题库)", 503));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业化工自动化仪表作业初训模拟试题2(国家题库)", 504));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业化工自动化仪表作业初训模拟试题3(国家题库)", 505));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业化工自动化仪表作业初训模拟试题4(国家题库)", 506));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业化工自动化仪表作业初训模拟试题5(国家题库)", 507));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业化工自动化仪表作业初训模拟试题6(国家题库)", 508));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业化工自动化仪表作业初训模拟试题7(国家题库)", 509));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业化工自动化仪表作业初训模拟试题补充(国家题库)", 510));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业加氢工艺作业初训模拟试题1(国家题库)", 511));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业加氢工艺作业初训模拟试题2(国家题库)", 512));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业加氢工艺作业初训模拟试题3(国家题库)", 513));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业加氢工艺作业初训模拟试题4(国家题库)", 514));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业加氢工艺作业初训模拟试题5(国家题库)", 515));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业加氢工艺作业初训模拟试题6(国家题库)", 516));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业加氢工艺作业初训模拟试题7(国家题库)", 517));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业加氢工艺作业初训模拟试题补充(国家题库)", 518));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业氯化工艺作业初训模拟试题1(国家题库)", 519));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业氯化工艺作业初训模拟试题2(国家题库)", 520));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业氯化工艺作业初训模拟试题3(国家题库)", 521));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业氯化工艺作业初训模拟试题4(国家题库)", 522));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业氯化工艺作业初训模拟试题5(国家题库)", 523));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业氯化工艺作业初训模拟试题6(国家题库)", 524));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业氯化工艺作业初训模拟试题7(国家题库)", 525));
        titleList.add(new ExamTitleEntity("  特种作业人员危险化学品安全作业氯化工艺作业初训模拟试题补充(国家题库)", 526));
        titleList.add(new ExamTitleEntity("   特种作业人员危险化学品安全作业硝化工艺作业初训模拟试题1(国家题库)", 527));
        titleList.add(new ExamTitleEntity("   特种作业人员危险化学品安全作业硝化工艺作业初训模拟试题2(国家题库)", 528));
        titleList.add(new ExamTitleEntity("   特种作业人员危险化学品安全作业硝化工艺作业初训模拟试题3(国家题库)", 529));
        titleList.add(new ExamTitleEntity("   特种作业人员危险化学品安全作业硝化工艺作业初训模拟试题4(国家题库)", 530));
        titleList.add(new ExamTitleEntity("   特种作业人员危险化学品安全作业硝化工艺作业初训模拟试题5(国家题库)", 531));
        titleList.add(new ExamTitleEntity("   特种作业人员危险化学品安全作业硝化工艺作业初训模拟试题6(国家题库)", 532));
        titleList.add(new ExamTitleEntity("   特种作业人员危险化学品安全作业硝化工艺作业初训模拟试题7(国家题库)", 533));
        titleList.add(new ExamTitleEntity("   特种作业人员危险化学品安全作业硝化工艺作业初训模拟试题补充(国家题库)", 534));
        titleList.add(new ExamTitleEntity("    特种作业人员危险化学品安全作业重氮化工艺作业初训模拟试题1(国家题库)", 535));
        titleList.add(new ExamTitleEntity("    特种作业人员危险化学品安全作业重氮化工艺作业初训模拟试题2(国家题库)", 536));
        titleList.add(new ExamTitleEntity("    特种作业人员危险化学品安全作业重氮化工艺作业初训模拟试题3(国家题库)", 537));
        titleList.add(new ExamTitleEntity("    特种作业人员危险化学品安全作业重氮化工艺作业初训模拟试题4(国家题库)", 538));
        titleList.add(new ExamTitleEntity("    特种作业人员危险化学品安全作业重氮化工艺作业初训模拟试题5(国家题库)", 539));
        titleList.add(new ExamTitleEntity("    特种作业人员危险化学品安全作业重氮化工艺作业初训模拟试题6(国家题库)", 540));
        titleList.add(new ExamTitleEntity("    特种作业人员危险化学品安全作业重氮化工艺作业初训模拟试题7(国家题库)", 541));
        titleList.add(new ExamTitleEntity("    特种作业人员危险化学品安全作业重氮化工艺作业初训模拟试题8(国家题库)", 542));
        titleList.add(new ExamTitleEntity("   特种作业危化光气及光气化工工艺作业初训模拟试题1(国家题库)", 543));
        titleList.add(new ExamTitleEntity("   特种作业危化光气及光气化工工艺作业初训模拟试题2(国家题库)", 544));
        // This is the last entry, at index 282, which makes getCount() return 283. An exam
        // appended after it becomes the bottom row, and its second argument is sent to
        // ExerciseActivity unchanged as examId when tapped.
        titleList.add(new ExamTitleEntity("   特种作业危化光气及光气化工工艺作业初训模拟试题3(国家题库)", 545));

    }

    /**
     * Non-static inner class, so its click handlers can call getActivity() and startActivity() on
     * the enclosing fragment. It holds no data of its own beyond the list reference and the
     * inflater.
     */
    private class MyAdapter extends BaseAdapter {

        /**
         * Created once from the constructor's context and reused for every row this adapter
         * inflates.
         */
        private LayoutInflater mInflater;
        /**
         * The same object as ExamFragment.titleList, assigned rather than copied. Every index used
         * in this adapter is a position in that shared list.
         */
        private List<ExamTitleEntity> list;

        public MyAdapter(Context context, List<ExamTitleEntity> titles) {
            this.mInflater = LayoutInflater.from(context);
            list = titles;
        }


        //获得Item总数
        @Override
        public int getCount() {

            // Tells the ListView how many rows to request: 283 after fillList has run. An empty
            // list gives 0, and then getView is never called.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the entity itself. A position outside 0 to getCount()-1 makes the list throw
            // IndexOutOfBoundsException.
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as the item id, so an id is tied to an entry only while the
            // list order stays the same. The exam's own identifier is the entity's getType()
            // value, not this number.
            return position;
        }

        /**
         * Binds one row. It reuses a recycled row if the ListView offers one, sets the row's text
         * to the entry's title, and installs a click handler for this position. Concatenating ""
         * onto the title turns a null title into the four-character text "null" instead of passing
         * null to setText.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // 生成ViewHolder对象
            ViewHolder holder;
            // First use of a row: inflate it and cache its TextView in a ViewHolder stored as the
            // view's tag. Later reuse of that row then skips findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                // With a null parent, the inflater does not apply the layout_ attributes on the
                // item layout's root element. The ListView gives the row its own default layout
                // parameters when it adds it.
                convertView = mInflater.inflate(R.layout.item_exam_title, null);
                // This cached TextView receives both the title and the click listener. A recycled
                // row offered back to this adapter went through this branch when it was first
                // made, so the else branch finds a ViewHolder in its tag.
                holder.tv_title = (TextView) convertView.findViewById(R.id.title_exam);
                // 绑定ViewHolder对象
                convertView.setTag(holder);
            } else {
                // 取出ViewHolder对象
                holder = (ViewHolder) convertView.getTag();
            }

            // 设置名字
            holder.tv_title.setText(list.get(position).getTitle() + "");
            //开始考试
            holder.tv_title.setOnClickListener(new View.OnClickListener() {
                // The listener is replaced on every bind, so a recycled TextView never keeps a
                // handler for a position it no longer shows. The listener sits on the text view
                // and no item click handler is set on the ListView here, so only taps on the title
                // text start an exam.
                @Override
                public void onClick(View v) {
                    // position is the final parameter captured when the row was bound, and the
                    // entry is fetched when the click happens. The click therefore reads whatever
                    // titleList holds at that index at that moment. Example: tapping the row at
                    // index 44, the 45th entry, reads the entity whose getType() is 453 and sends
                    // 453.
                    Intent intent = new Intent(getActivity(), ExerciseActivity.class);
                    // ExerciseActivity has to read the extra under this exact key string,
                    // "examId". The value is the integer given to the entity in fillList, not the
                    // row position or the item id.
                    intent.putExtra("examId", list.get(position).getType());
                    // This is the fragment's own startActivity, so the launch goes through the
                    // host activity, and this screen stays underneath the new one.
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Per-row cache kept in the view's tag. There is one instance per inflated row, and it is
         * reused for every position that row later shows.
         */
        public final class ViewHolder {
            TextView tv_title;
        }
    }

}
