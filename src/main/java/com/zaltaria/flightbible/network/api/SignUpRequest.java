/*
 * Collects an applicant's sign-up form through chained setters and sends it, together with the
 * logged-in user's id and session, to /api/flyexam/signup. Each setter stores one field and
 * returns this. The anonymous RequestInfo registered in the constructor reads all sixteen fields
 * when getParams builds the map, so the setters must be called before the request runs. Unset
 * fields are sent as empty strings, so every key is always present.
 */
package com.zaltaria.flightbible.network.api;

import android.content.Context;

import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestInfo;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.model.IResponseModel;

import java.util.HashMap;
import java.util.Map;

public final class SignUpRequest extends BaseApiRequest<IResponseModel> {
  /**
   * All form values are kept as text, including height, weight and vision, and nothing here checks
   * their format.
   */
  private String name;
  private String sex;
  private String idNumber;
  private String birthday;
  private String education;
  private String profession;
  private String graduateTime;
  private String contactWay;
  private String height;
  private String weight;
  private String leftVision;
  private String rightVision;
  private String colorBlindness;
  private String illness;
  private String willLearn;
  private String willGo;
  private final RequestInfo params = new RequestInfo() {
    @Override
    public int getRequestType() {
      return 1;
    }

    @Override
    public Map<String, Object> getParams() {
      User user;
      String userId;
      String sessionId;

      Map<String, Object> params = new HashMap<>();
      user = UserManager.Companion.getInstance().getUser();
      // Missing user data falls back to empty strings, the same as in PayRequest, so building the
      // map never fails for lack of a logged-in user.
      if (user == null || (userId = user.getUserId()) == null) {
        userId = "";
      }
      params.put("cid", userId);
      user = UserManager.Companion.getInstance().getUser();
      if (user == null || (sessionId = user.getSessionId()) == null) {
        sessionId = "";
      }

      params.put("sessionid", sessionId);

      // value is a scratch variable reused for each field, and a null field is replaced by an
      // empty string. For example, a form where only setName was called sends username filled in
      // and the other fifteen form keys empty.
      String value;
      // Server keys differ from the field names: name goes out as username.
      params.put("username", (value = SignUpRequest.this.name) != null ? value : "");
      params.put("sex", (value = SignUpRequest.this.sex) != null ? value : "");
      params.put("birthday", (value = SignUpRequest.this.birthday) != null ? value : "");
      params.put("idnumber", (value = SignUpRequest.this.idNumber) != null ? value : "");
      params.put("education", (value = SignUpRequest.this.education) != null ? value : "");
      params.put("profession", (value = SignUpRequest.this.profession) != null ? value : "");
      params.put("graduatetime", (value = SignUpRequest.this.graduateTime) != null ? value : "");
      params.put("contactway", (value = SignUpRequest.this.contactWay) != null ? value : "");
      params.put("height", (value = SignUpRequest.this.height) != null ? value : "");
      params.put("weight", (value = SignUpRequest.this.weight) != null ? value : "");
      params.put("leftvision", (value = SignUpRequest.this.leftVision) != null ? value : "");
      params.put("rightvision", (value = SignUpRequest.this.rightVision) != null ? value : "");
      // colorBlindness is sent under the key dalonism, and illness under the key weak.
      params.put("dalonism", (value = SignUpRequest.this.colorBlindness) != null ? value : "");
      params.put("weak", (value = SignUpRequest.this.illness) != null ? value : "");
      params.put("willlearn", (value = SignUpRequest.this.willLearn) != null ? value : "");
      params.put("willgo", (value = SignUpRequest.this.willGo) != null ? value : "");
      return params;
    }

    @Override
    public String getPath() {
      return "/api/flyexam/signup";
    }
  };

  public SignUpRequest(Context context, RequestListener onResponseListener) {
    super(context, onResponseListener);
    setRequestInfo(params);
  }

  /**
   * Calling a setter twice keeps only the last value, and passing null clears the field back to an
   * empty string in the request.
   */
  public SignUpRequest setName(String name) {
    this.name = name;
    return this;
  }

  public SignUpRequest setSex(String sex) {
    this.sex = sex;
    return this;
  }

  /**
   * Values passed as card, diploma and major are stored unchanged into idNumber, education and
   * profession.
   */
  public SignUpRequest setIdNumber(String card) {
    this.idNumber = card;
    return this;
  }

  public SignUpRequest setBirthday(String birthday) {
    this.birthday = birthday;
    return this;
  }

  public SignUpRequest setEducation(String diploma) {
    this.education = diploma;
    return this;
  }

  public SignUpRequest setProfession(String major) {
    this.profession = major;
    return this;
  }

  public SignUpRequest setGraduateTime(String graduate) {
    this.graduateTime = graduate;
    return this;
  }

  public SignUpRequest setContactWay(String phone) {
    this.contactWay = phone;
    return this;
  }

  public SignUpRequest setHeight(String height) {
    this.height = height;
    return this;
  }

  public SignUpRequest setWeight(String weight) {
    this.weight = weight;
    return this;
  }

  /**
   * vision_l and vision_r feed leftvision and rightvision.
   */
  public SignUpRequest setLeftVision(String vision_l) {
    this.leftVision = vision_l;
    return this;
  }

  public SignUpRequest setRightVision(String vision_r) {
    this.rightVision = vision_r;
    return this;
  }

  public SignUpRequest setColorBlindness(String colorBlind) {
    this.colorBlindness = colorBlind;
    return this;
  }

  public SignUpRequest setIllness(String illness) {
    this.illness = illness;
    return this;
  }

  /**
   * si and gi are stored as given into willLearn and willGo.
   */
  public SignUpRequest setWillLearn(String si) {
    this.willLearn = si;
    return this;
  }

  public SignUpRequest setWillGo(String gi) {
    this.willGo = gi;
    return this;
  }
}
