/*
 * Holds one host record: identity, clientId, name, manufacturer, address, rule text and rule id, a
 * push ring setting and a default flag. equals and hashCode compare all nine fields, so changing
 * any field changes both results. isCorrect accepts a record only when it has a positive id and a
 * non-empty address. setDefault turns a numeric flag into the Boolean isDefault.
 */
package yoni.smarthome.model;

import zuo.biao.library.base.BaseModel;
import zuo.biao.library.util.StringUtil;

public class Host extends BaseModel{
	private long id;
	private String clientId;
	private String name;//商品名称
	private String manufacturer;
	private String ruleText;
	private String address;
	/**
	 * Boxed with default 1, so it can also hold null; equals and hashCode treat null as a distinct
	 * value.
	 */
	private Integer pushRing=1;//推送铃声
	/**
	 * Starts at -1 until a rule id is assigned.
	 */
	private int ruleId=-1;//自动化的id
	/**
	 * Boxed Boolean defaulting to false; setIsDefault can store null, while setDefault always
	 * stores true or false.
	 */
	private Boolean isDefault= false;

	public void setAddress(String address) {
		this.address = address;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIsDefault(Boolean aDefault) {
		isDefault = aDefault;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPushRing(Integer pushRing) {
		this.pushRing = pushRing;
	}

	public void setRuleId(int ruleId) {
		this.ruleId = ruleId;
	}

	public void setRuleText(String ruleText) {
		this.ruleText = ruleText;
	}

	/**
	 * Lists all nine fields in declaration order through the getters.
	 */
	public String toString() {
		return "Host(id=" + this.getId() + ", clientId=" + this.getClientId() + ", name=" + this.getName() + ", manufacturer=" + this.getManufacturer() + ", ruleText=" + this.getRuleText() + ", address=" + this.getAddress() + ", pushRing=" + this.getPushRing() + ", ruleId=" + this.getRuleId() + ", isDefault=" + this.getIsDefault() + ")";
	}

	protected boolean canEqual(Object other) {
		// Lets a subclass refuse equality. equals asks the other object, so equality stays
		// symmetric when a subclass overrides this.
		return other instanceof Host;
	}

	/**
	 * Compares id first, then each reference field null-safely (two nulls match), then ruleId and
	 * isDefault; the first mismatch returns false.
	 */
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (!(o instanceof Host)) {
			return false;
		} else {
			Host other = (Host)o;
			if (!other.canEqual(this)) {
				return false;
			} else if (this.getId() != other.getId()) {
				return false;
			} else {
				clientIdCheck: {
					Object this$clientId = this.getClientId();
					Object other$clientId = other.getClientId();
					if (this$clientId == null) {
						if (other$clientId == null) {
							break clientIdCheck;
						}
					} else if (this$clientId.equals(other$clientId)) {
						break clientIdCheck;
					}

					return false;
				}

				Object this$name = this.getName();
				Object other$name = other.getName();
				if (this$name == null) {
					if (other$name != null) {
						return false;
					}
				} else if (!this$name.equals(other$name)) {
					return false;
				}

				Object this$manufacturer = this.getManufacturer();
				Object other$manufacturer = other.getManufacturer();
				if (this$manufacturer == null) {
					if (other$manufacturer != null) {
						return false;
					}
				} else if (!this$manufacturer.equals(other$manufacturer)) {
					return false;
				}

				ruleTextCheck: {
					Object this$ruleText = this.getRuleText();
					Object other$ruleText = other.getRuleText();
					if (this$ruleText == null) {
						if (other$ruleText == null) {
							break ruleTextCheck;
						}
					} else if (this$ruleText.equals(other$ruleText)) {
						break ruleTextCheck;
					}

					return false;
				}

				addressCheck: {
					Object this$address = this.getAddress();
					Object other$address = other.getAddress();
					if (this$address == null) {
						if (other$address == null) {
							break addressCheck;
						}
					} else if (this$address.equals(other$address)) {
						break addressCheck;
					}

					return false;
				}

				Object this$pushRing = this.getPushRing();
				Object other$pushRing = other.getPushRing();
				if (this$pushRing == null) {
					if (other$pushRing != null) {
						return false;
					}
				} else if (!this$pushRing.equals(other$pushRing)) {
					return false;
				}

				if (this.getRuleId() != other.getRuleId()) {
					return false;
				} else {
					Object this$isDefault = this.getIsDefault();
					Object other$isDefault = other.getIsDefault();
					if (this$isDefault == null) {
						if (other$isDefault != null) {
							return false;
						}
					} else if (!this$isDefault.equals(other$isDefault)) {
						return false;
					}

					return true;
				}
			}
		}
	}

	/**
	 * Folds each field into result with multiplier 59, using 43 for a null field and hashing the
	 * long id as its high and low halves XORed. Example: id 5 gives 1*59 + 5 = 64 before clientId
	 * is folded in.
	 */
	public int hashCode() {
		long $id = this.getId();
		int result = 1;
		result = result * 59 + (int)($id >>> 32 ^ $id);
		Object $clientId = this.getClientId();
		result = result * 59 + ($clientId == null ? 43 : $clientId.hashCode());
		Object $name = this.getName();
		result = result * 59 + ($name == null ? 43 : $name.hashCode());
		Object $manufacturer = this.getManufacturer();
		result = result * 59 + ($manufacturer == null ? 43 : $manufacturer.hashCode());
		Object $ruleText = this.getRuleText();
		result = result * 59 + ($ruleText == null ? 43 : $ruleText.hashCode());
		Object $address = this.getAddress();
		result = result * 59 + ($address == null ? 43 : $address.hashCode());
		Object $pushRing = this.getPushRing();
		result = result * 59 + ($pushRing == null ? 43 : $pushRing.hashCode());
		result = result * 59 + this.getRuleId();
		Object $isDefault = this.getIsDefault();
		result = result * 59 + ($isDefault == null ? 43 : $isDefault.hashCode());
		return result;
	}

	public long getId() {
		return this.id;
	}

	public String getClientId() {
		return this.clientId;
	}

	public String getName() {
		return this.name;
	}

	public String getManufacturer() {
		return this.manufacturer;
	}

	public String getRuleText() {
		return this.ruleText;
	}

	public String getAddress() {
		return this.address;
	}

	public Integer getPushRing() {
		return this.pushRing;
	}

	public int getRuleId() {
		return this.ruleId;
	}

	public Boolean getIsDefault() {
		return this.isDefault;
	}
	@Override
	protected boolean isCorrect() {
		// A null or empty address fails even when the id is positive.
		return id>0&& !StringUtil.isEmpty(address);
	}

	public void setDefault(int anInt) {
		// Any positive int maps to true; 0 and negatives map to false, so 1 gives true and 0 gives
		// false.
		isDefault = anInt>0;
	}
}
